package com.velvania.shopper.model

/** One text in each of the app's twelve language slots. */
data class Translation<T>(
    val tr: T,
    val en: T,
    val az: T,
    val ar: T,
    val ru: T,
    val de: T,
    val ka: T,
    val fr: T,
    val fa: T,
    val uz: T,
    val mn: T,
    val other: T
)
