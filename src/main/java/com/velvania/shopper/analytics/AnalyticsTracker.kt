/*
 * Keeps the name of the screen tracked last, and hands product views and favourite additions to
 * EventTracker, which logs only each event's class name.
 */
package com.velvania.shopper.analytics

import com.velvania.shopper.util.Logger

/** Screen views; the analytics service itself is not part of this build, so they are logged. */
object AnalyticsTracker {

    /**
     * Empty until trackScreen is first called; UserSession.currentSource reads it.
     */
    var currentScreen = ""
        private set

    fun trackScreen(name: String) {
        currentScreen = name
        Logger.d("AnalyticsTracker", "screen $name")
    }

    class ProductInfo(val id: String?, val title: String, val category: String, val imageUrl: String, val price: Double, val currency: String, val conversionRate: Double)
    class AddToFavorites(val id: String?, val productName: String, val variantId: String, val categoryId: String, val categoryName: String, val value: Double)

    fun logProductView(p: ProductInfo) = EventTracker.record(p)

    /**
     * Builds the event from its arguments, so callers need not create an AddToFavorites
     * themselves.
     */
    fun addToFavorites(id: String?, productName: String, variantId: String, categoryId: String, categoryName: String, value: Double) =
        EventTracker.record(AddToFavorites(id, productName, variantId, categoryId, categoryName, value))
}
