package com.velvania.shopper.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import java.util.Date

/** Loads the image at url into the view; an empty url clears it. */
@BindingAdapter("imageUrl")
fun ImageView.loadUrl(url: String) {
    if (url.isEmpty()) setImageDrawable(null) else Glide.with(this).load(url).into(this)
}

/** A date given in epoch seconds, as the app writes dates (Toolkt.sdf); none when null. */
@BindingAdapter("epochSeconds")
fun TextView.setEpochSeconds(seconds: Long?) {
    text = seconds?.let { Toolkt.sdf.format(Date(it * 1000)) }
}

/** The text drawn in the given face. */
fun withTypeFace(text: String, font: Typeface): SpannableString = SpannableString(text).apply {
    setSpan(object : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) = updateMeasureState(paint)

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = font
        }
    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** The text for a message of the server: the app's string of that name, else the message itself. */
fun Context.getApiMessage(message: String): String {
    val id = resources.getIdentifier(message, "string", packageName)
    return if (id != 0) getString(id) else message
}

/**
 * Runs action when the user picks another item. The spinner also reports the item it starts with
 * (once laid out): that one is taken as already picked.
 */
fun Spinner.onItemSelected(action: (AdapterView<*>, View?, Int, Long) -> Unit) {
    var picked = selectedItemPosition
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            if (position != picked) action(parent, view, position, id)
            picked = position
        }

        override fun onNothingSelected(parent: AdapterView<*>) = Unit
    }
}
