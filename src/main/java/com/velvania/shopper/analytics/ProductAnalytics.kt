package com.velvania.shopper.analytics

import com.velvania.shopper.analytics.events.ShareEvent
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.util.Logger

/** Product events; the analytics services are not part of this build, so each is logged. */
object EventTracker {
    class ProductEvent(val productName: String, val productBoxType: String, val productBoxSpec: String, val category: String)
    class ProductDetailEvent(val productName: String, val productId: String?, val productPrice: String, val productHasVariant: String, val productHasDiscount: String, val productBoxSpec: String?, val brand: String, val price: Double)

    fun record(event: Any) {
        Logger.d("EventTracker", event.javaClass.simpleName)
    }

    fun logProductEvent(e: ProductEvent) = record(e)
    fun logProductDetailEvent(e: ProductDetailEvent) = record(e)
    fun trackShare(e: ShareEvent) = record(e)
}

/** Product recommendations (the Segmentify service is not part of this build): it recommends nothing. */
class SegmentifyManager {
    fun getRecommendedProducts(item: ProductItem, price: Double, onResult: (ArrayList<ProductDetailShowcaseModel>) -> Unit) {
        EventTracker.record("segmentify ${item.id} $price")
        onResult(ArrayList())
    }
}
