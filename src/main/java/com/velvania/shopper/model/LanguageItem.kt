/*
 * Holds a language's id with an optional name and localized name.
 */
package com.velvania.shopper.model

data class LanguageItem(val id: String, val name: String? = null, val localizedName: String? = null)
