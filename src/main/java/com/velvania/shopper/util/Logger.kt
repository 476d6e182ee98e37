/*
 * Thin wrappers over Android's Log; a null debug message is logged empty.
 */
package com.velvania.shopper.util

import android.util.Log

object Logger {

    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    fun debug(tag: String, msg: String) = d(tag, msg)

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
