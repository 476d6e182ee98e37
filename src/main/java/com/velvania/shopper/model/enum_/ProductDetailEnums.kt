package com.velvania.shopper.model.enum_

enum class SlidableFeatureType { allFeatures, description, technicalDescription, commentList, installmentList }

/** Where a badge or bar sits on the product screen; hide leaves it out. */
enum class TagPosition { right_top, left_top, left_bottom, right_bottom, right_bottom_up, left_bottom_up, hide, rich_bar }
