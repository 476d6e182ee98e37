package com.velvania.shopper.util

// The extension forms (their JVM signatures match the plain forms in ProductUtils.kt).
fun Double.toFixed(digits: Int): Double = toFixed(this, digits)
fun Double.toFixedWithFormat(digits: Int = 2): Double = toFixed(this, digits)
fun Double.productDecimalFormat(): String = productDecimalFormat(this)
