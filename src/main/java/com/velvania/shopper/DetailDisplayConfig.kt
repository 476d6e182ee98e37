package com.velvania.shopper

import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.Share

/** Where the product screen puts its action buttons, info, rich bar and tag labels (Share, by the tag position's name). */
object DetailDisplayConfig {
    private fun position(key: String, def: TagPosition) =
        TagPosition.values().firstOrNull { it.name == Share.getString(key, def.name) } ?: def

    fun actionButtonPosition() = position("detail_action_button_position", TagPosition.right_top)
    fun secondaryInfoPosition() = position("detail_secondary_info_position", TagPosition.left_bottom)
    fun richBarPosition() = position("detail_rich_bar_position", TagPosition.hide)
    fun tagLabelPosition1() = position("detail_tag_label_position1", TagPosition.hide)
    fun tagLabelPosition2() = position("detail_tag_label_position2", TagPosition.hide)
    fun tagLabelPosition3() = position("detail_tag_label_position3", TagPosition.hide)
    fun tagLabelPosition4() = position("detail_tag_label_position4", TagPosition.hide)
    fun tagLabelPosition5() = position("detail_tag_label_position5", TagPosition.hide)
}

/** Told when a product screen opens. */
interface ProductDetailCallback {
    fun onProductDetailOpened()
}
