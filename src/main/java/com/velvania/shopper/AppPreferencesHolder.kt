package com.velvania.shopper

import com.velvania.shopper.util.Share

object AppPreferencesHolder {

    /** The same switch as UserSession.isOrders2Enabled: the order list comes from getOrders2. */
    fun isNewOrderApi(): Boolean = UserSession.isOrders2Enabled

    /** This device's token at the shop's server ("" until one is stored). */
    fun getMobileToken(): String = Share.getString("mobile_token", "")
}
