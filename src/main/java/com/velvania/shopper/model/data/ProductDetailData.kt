package com.velvania.shopper.model.data

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.enum_.SlidableFeatureType
import org.json.JSONObject

/** A comment on a product (getComments). */
class CommentModel(val id: String? = null, val title: String? = null, val content: String? = null, val author: String? = null, val rating: Double = 0.0, val date: String? = null)

/** A feature of the product (name and value) listed under its detail. */
class ProductDetailFilterItem(val name: String = "", val value: String = "")

/** A product list shown under the product (related, showcases); isReady once its products are loaded. */
class ProductDetailShowcaseModel(val title: String) {
    var isReady: Boolean = false
    val list: MutableList<ProductItem> = ArrayList()
}

/** A page of the slidable features screen. */
class SlidableFragmentDataModel(val title: String, val type: SlidableFeatureType, var isSelected: Boolean)

/** What a price or stock alarm is set on. */
class AddAlarmData {
    var productId: String? = null
    var subProductId: String? = null
    var currency: String? = null
    var vatIncluded: String = ""
    var currentPrice: Double = 0.0
}

/** One add-to-cart request: the product, its variant (type), the quantity and the personalization (data). */
class AddCartData(val productId: String, val variantId: String, val currentTotal: Double, val quantity: Double, val source: String, val product: ProductItem, val type: String? = null, val data: JSONObject? = null)

class CartCountChangeData(val count: Double, val isAddCart: Boolean)

/** A favorite to add or remove: the product, its variant and its title. */
class FavoriteData(val productId: String?, val variantId: String, val title: String?)
