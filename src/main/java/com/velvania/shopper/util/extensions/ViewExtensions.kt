package com.velvania.shopper.util.extensions

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Toast

fun View.show() { visibility = View.VISIBLE }
fun View.gone() { visibility = View.GONE }

/** A colour int as "#rrggbb". */
fun Int.toRgbString(): String = String.format("#%06X", 0xFFFFFF and this)

fun Activity.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/** A message with an OK button that runs onOk. */
fun Activity.alertDialog(message: String, onOk: () -> Unit) {
    AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> onOk() }.show()
}
