/*
 * A shared product's id, title and link, logged by EventTracker.trackShare.
 */
package com.velvania.shopper.analytics.events

class ShareEvent(val id: String?, val title: String, val url: String)
