// Stand-in for dotsindicator (com.tbuonomo:dotsindicator, POM only): one dot per page of the
// ViewPager2, the current one opaque.
package com.tbuonomo.viewpagerdotsindicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

class WormDotsIndicator @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null) : LinearLayout(c, attrs) {
    fun setViewPager2(pager: ViewPager2) {
        fun draw() {
            removeAllViews()
            for (i in 0 until (pager.adapter?.itemCount ?: 0)) addView(View(context).apply {
                setBackgroundColor(Color.DKGRAY)
                alpha = if (i == pager.currentItem) 1f else 0.3f
            }, LayoutParams(16, 16).apply { setMargins(4, 4, 4, 4) })
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = draw()
        })
        draw()
    }
}
