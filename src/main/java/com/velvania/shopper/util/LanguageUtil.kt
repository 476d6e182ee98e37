package com.velvania.shopper.util

import com.velvania.shopper.model.LanguageItem

/** A copy without the name translated into the current language: the language's own name stays. */
fun LanguageItem.toUnlocalized(): LanguageItem = copy(localizedName = null)
