/*
 * Wraps share, item-view and favourite-removal data in small event classes and passes each to
 * EventTracker.record. Only the class name, such as ViewItem, reaches the log.
 */
package com.velvania.shopper.analytics.tracking

import com.velvania.shopper.analytics.EventTracker

/** Commerce events (the analytics service is not part of this build: logged by EventTracker). */
object AnalyticsManager {
    class ShareItem(val title: String, val id: String?, val category: String, val price: Double)
    class ViewItem(val id: String?, val title: String, val category: String, val imageUrl: String, val price: Double, val currency: String?, val quantity: Double)
    class RemoveFromFavorites(val id: String?, val title: String, val variantName: String, val categoryId: String, val categoryName: String)

    fun logShare(i: ShareItem) = EventTracker.record(i)
    /**
     * Takes the fields separately and builds the RemoveFromFavorites itself before recording it.
     */
    fun logRemoveFromFavorites(id: String?, title: String, variantName: String, categoryId: String, categoryName: String) =
        EventTracker.record(RemoveFromFavorites(id, title, variantName, categoryId, categoryName))
    fun logViewItem(i: ViewItem) = EventTracker.record(i)
}
