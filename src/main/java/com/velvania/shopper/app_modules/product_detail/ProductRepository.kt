/*
 * Builds the shop API calls for products and personalization uploads. Each method adds its inputs
 * to the request and returns the Single unsubscribed, so the caller chooses the threads and
 * subscribes.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.ApiParams
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.network.api.ApiServiceFactory
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** Products from the shop API: one by id, or a list by showcase parameters (CategoryId, Ids, Limit, ...). */
class ProductRepository {
    fun getProducts(productId: String?, params: HashMap<String, String>): Single<ProductGalleryResponseItem> =
        ApiServiceFactory.getService().getProducts(ApiParams.baseParams().apply {
            putAll(params)
            // Put after putAll, so a ProductId here replaces any ProductId in params. An empty or
            // null id adds none, as with the "" the gallery passes.
            if (!productId.isNullOrEmpty()) put("ProductId", productId)
        })
}

/** Uploads a personalization image of a product (its page address goes along). */
class PersonalizationRepository {
    fun uploadImage(productId: String, pageUrl: String, file: File): Single<ImageUploadPersonalizationResponse> {
        // The extension is compared in lower case: "photo.JPG" goes as image/jpeg, and "a.webp" as
        // application/octet-stream.
        val type = if (file.extension.lowercase() == "png") "image/png" else if (file.extension.lowercase() in listOf("jpg", "jpeg")) "image/jpeg" else "application/octet-stream"
        return ApiServiceFactory.getService().uploadImage(
            MultipartBody.Part.createFormData("image", file.name, file.asRequestBody(type.toMediaTypeOrNull())),
            productId.toRequestBody(), pageUrl.toRequestBody()
        )
    }
}
