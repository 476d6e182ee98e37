/*
 * One title-bar entry of product detail, with optional request key and value.
 */
package com.velvania.shopper.model

data class ProductDetailTitleBarModel(
    val body: Translation<String>,
    val displayKey: String,
    val groupId: Any?,
    val groupName: Any?,
    val clickable: Boolean,
    val requestKey: String? = null,
    val requestValue: String? = null
)
