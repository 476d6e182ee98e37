// Stand-in for firebase-analytics (an analytics service, not served): logged events are kept in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = ArrayList<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) { events.add(name to params) }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(c: Context) = instance
    }
}
