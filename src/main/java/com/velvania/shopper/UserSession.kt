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

    var isArEnabled: Boolean
        get() = Share.getBoolean("ar_enabled", false)
        set(value) = Share.put("ar_enabled", value)
    /** Set from the device's AR support, checked at start. */
    var isArSupported = false
    var isThreeDViewEnabled: Boolean
        get() = Share.getBoolean("three_d_view_enabled", false)
        set(value) = Share.put("three_d_view_enabled", value)
    var isLiveUpdateEnabled: Boolean
        get() = Share.getBoolean("live_update_enabled", false)
        set(value) = Share.put("live_update_enabled", value)
    var isRtl = false
    /** The HTML page around the product's description (its detail goes into it). */
    var detailHtml: String
        get() = Share.getString("detail_html", "")
        set(value) = Share.put("detail_html", value)
    var appLanguage: Any?
        get() = Share.getString("app_language", "tr")
        set(value) = Share.put("app_language", value)
    var deviceId: Any?
        get() = Share.getString("device_id", "")
        set(value) = Share.put("device_id", value)

    /** The preferences under the session (the same object as com.velvania.shopper.AppPreferencesHolder). */
    val AppPreferencesHolder get() = com.velvania.shopper.AppPreferencesHolder

    fun isLoggedIn(): Boolean = customerId.toString().let { it.isNotEmpty() && it != "0" }
    fun isSegmentifyEnabled(): Boolean = Share.getBoolean("segmentify_enabled", false)
    fun isVariantNameFirst(): Boolean = Share.getBoolean("variant_name_first", false)
    fun isLoginPending(): Boolean = Share.getBoolean("login_pending", false)
    fun setLoginPending(pending: Boolean) = Share.put("login_pending", pending)
    fun getUserName(): String = Share.getString("user_name", "")
    fun getSessionId(): String = Share.getString("session_id", "")
    fun getUserKey(): String? = Share.getString("user_key", "").ifEmpty { null }
    fun getGalleryMode(): String? = Share.getString("gallery_mode", "").ifEmpty { null }

    /** The screen the user is on, handed on as the source of what it opens. */
    fun currentSource(): String = AnalyticsTracker.currentScreen
}
