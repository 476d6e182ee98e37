package com.velvania.shopper.model

/** A section of a page built from the server's settings, such as the cart's items and campaigns. */
data class CommonPageItem(
    val title: Translation<String>,
    val key: String,
    val columnCount: Int,
    val showTitle: Boolean,
    val ratio: Double,
    val items: ArrayList<Any>,
    val subTitle: Translation<String>,
    val description: Translation<String>
)
