package com.velvania.shopper

import com.velvania.shopper.util.Share

object AppPreferencesHolder {

    /** The same switch as UserSession.isOrders2Enabled: the order list comes from getOrders2. */
    fun isNewOrderApi(): Boolean = UserSession.isOrders2Enabled

    /** This device's token at the shop's server ("" until one is stored). */
    fun getMobileToken(): String = Share.getString("mobile_token", "")

    /** Decimals of the prices shown. */
    fun decimalPlaces(): Int = Share.getInt("decimal_places", 2)

    /** Product lists show as a grid. */
    fun isGridStyle(): Boolean = Share.getBoolean("grid_style", false)

    /** The signed-in customer is a dealer (sees dealer prices). */
    fun isDealerLogin(): Boolean = Share.getBoolean("dealer_login", false)
}
