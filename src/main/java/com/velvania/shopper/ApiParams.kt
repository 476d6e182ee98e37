package com.velvania.shopper

import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.Share

/** The parameters every API call sends. */
object ApiParams {

    /** A new map on each call, so that a caller's additions reach only its own request. */
    fun baseParams(): HashMap<String, Any> = hashMapOf("CustomerId" to UserSession.customerId)

    val map: HashMap<String, Any>
        get() = baseParams()

    /** Where the product screens put their tags and labels (Share, by the position's name; hide leaves one out). */
    private fun position(key: String, def: TagPosition = TagPosition.hide) =
        TagPosition.values().firstOrNull { it.name == Share.getString(key, def.name) } ?: def

    val tagPosition: TagPosition get() = position("tag_position", TagPosition.left_top)
    val outOfStockText: String get() = Share.getString("out_of_stock_text", "")
    val alarmButtonText: String get() = Share.getString("alarm_button_text", "")
    fun getInStockTagPosition() = position("in_stock_tag_position", TagPosition.right_top)
    fun getOutOfStockTagPosition() = position("out_of_stock_tag_position", TagPosition.left_top)
    fun getNewProductTagPosition() = position("new_product_tag_position")
    fun getTagPosition1() = position("tag_position1")
    fun getTagPosition2() = position("tag_position2")
    fun getTagPosition3() = position("tag_position3")
    fun getTagPosition4() = position("tag_position4")
}
