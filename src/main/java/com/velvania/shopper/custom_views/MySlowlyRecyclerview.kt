package com.velvania.shopper.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView whose fling runs at a fraction of the finger's speed. */
class MySlowlyRecyclerview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    override fun fling(velocityX: Int, velocityY: Int): Boolean =
        super.fling((velocityX * FLING_FACTOR).toInt(), (velocityY * FLING_FACTOR).toInt())

    companion object {
        const val FLING_FACTOR = 0.5
    }
}
