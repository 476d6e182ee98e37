/*
 * Builds three small UI pieces in code, with no layout files: a confirmation dialog, a
 * non-cancelable dialog that holds only a progress spinner, and a RecyclerView decoration that
 * draws one dot per adapter item. The dialog's title, message and buttons stay hidden until a
 * setter gives them text. Because its views are already placed in the content layout at
 * construction, the setters can be called in any order before show().
 */
package com.velvania.shopper.custom_views

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A dialog with a title, a message and up to two buttons (a button shows once its text is set). */
class ConfirmDialog(c: Context) : Dialog(c) {
    /**
     * Every part starts GONE, so a dialog whose setters are never called shows only its padding.
     */
    private val title = TextView(c).apply { textSize = 18f; visibility = View.GONE }
    private val message = TextView(c).apply { visibility = View.GONE }
    private val positive = Button(c).apply { visibility = View.GONE }
    private val negative = Button(c).apply { visibility = View.GONE }

    init {
        setContentView(LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            // The inner row uses LinearLayout's default horizontal orientation and puts the
            // negative button to the left of the positive one.
            listOf(title, message, LinearLayout(c).apply { addView(negative); addView(positive) }).forEach { addView(it) }
        })
    }

    fun setPositiveButtonText(t: String) = positive.run { text = t; visibility = View.VISIBLE }
    fun setNegativeButtonText(t: String) = negative.run { text = t; visibility = View.VISIBLE }
    /**
     * Only the last listener set is kept, and a click does not dismiss the dialog, so the listener
     * must call dismiss() itself if needed.
     */
    fun setOnPositiveClickListener(listener: () -> Unit) = positive.setOnClickListener { listener() }
    fun setOnNegativeClickListener(listener: () -> Unit) = negative.setOnClickListener { listener() }
    fun setTitleText(t: String) = title.run { text = t; visibility = View.VISIBLE }
    /**
     * Unlike the other text setters, a null or empty message hides the view again instead of
     * showing an empty line.
     */
    fun setMessageText(t: String?) = message.run { text = t; visibility = if (t.isNullOrEmpty()) View.GONE else View.VISIBLE }
}

/** A modal progress dialog. */
class LoadingDialog(c: Context) : Dialog(c) {
    /**
     * setCancelable(false) blocks dismissal by back press and by touches outside, so the owner
     * must call dismiss().
     */
    init { setContentView(android.widget.ProgressBar(c)); setCancelable(false) }
}

/** Dots under a horizontal list, one per item, the first visible one filled (type 0: below, else above). */
class PagerDecoration(private val type: Int) : RecyclerView.ItemDecoration() {
    /**
     * An ARGB color whose alpha is overwritten for each dot below.
     */
    var color: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn while there is no adapter or no child is attached yet.
        val count = parent.adapter?.itemCount ?: return
        val first = parent.getChildAdapterPosition(parent.getChildAt(0) ?: return)
        val y = if (type == 0) parent.height - 16f else 16f
        // Centers the row of dots: with 5 items the dots span 4 × 24 = 96 px, so on a 1080 px wide
        // list the first dot sits at x = (1080 − 96) / 2 = 492.
        val x0 = (parent.width - (count - 1) * 24f) / 2
        for (i in 0 until count) {
            paint.color = color
            // The dot of the first attached child is opaque and the others are drawn at 80/255
            // alpha.
            paint.alpha = if (i == first) 255 else 80
            c.drawCircle(x0 + i * 24f, y, 6f, paint)
        }
    }
}
