package com.velvania.shopper.model.response

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.CommentModel

/** getArModel: the product's 3D model, when it has one. */
class ArModelResponse(val success: Boolean = false, val data: Data? = null) {
    class Data(val product: Product? = null)
    class Product(val glb_url: String? = null)
}

class CommentResponseItem(val success: Boolean = false, val data: List<CommentModel>? = null, val summary: Summary? = null, val message: String? = null) {
    class Summary(val totalRecordCount: Int = 0)
}

/** getProducts: the products asked for (none for an unknown id). */
class ProductGalleryResponseItem(val success: Boolean = false, val message: String? = null, val data: List<ProductItem>? = null)

class ImageUploadPersonalizationResponse(val status: Int = 0, val images: List<String> = listOf(), val statusText: String? = null)

/** Answers that carry only success and message (favorites, alarms, comments). */
class MessageResponse(val success: Boolean = false, val message: String? = null)
