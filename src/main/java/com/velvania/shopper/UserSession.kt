package com.velvania.shopper

import com.velvania.shopper.analytics.AnalyticsTracker
import com.velvania.shopper.util.Share

/** The signed-in customer, kept in Share. */
object UserSession {

    var customerId: Any
        get() = Share.getString("customer_id", "")
        set(value) = Share.put("customer_id", value.toString())

    var email: String
        get() = Share.getString("customer_email", "")
        set(value) = Share.put("customer_email", value)

    /** The server's newer order list (getOrders2) is used. */
    var isOrders2Enabled: Boolean
        get() = Share.getBoolean("orders2_enabled", false)
        set(value) = Share.put("orders2_enabled", value)

    /** The screen the user is on, handed on as the source of what it opens. */
    fun currentSource(): String = AnalyticsTracker.currentScreen
}
