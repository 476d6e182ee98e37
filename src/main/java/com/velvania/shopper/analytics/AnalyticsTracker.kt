package com.velvania.shopper.analytics

import com.velvania.shopper.util.Logger

/** Screen views; the analytics service itself is not part of this build, so they are logged. */
object AnalyticsTracker {

    var currentScreen = ""
        private set

    fun trackScreen(name: String) {
        currentScreen = name
        Logger.d("AnalyticsTracker", "screen $name")
    }
}
