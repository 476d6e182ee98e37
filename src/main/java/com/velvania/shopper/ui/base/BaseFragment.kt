package com.velvania.shopper.ui.base

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** A screen shown inside a BaseActivity. */
open class BaseFragment : Fragment() {

    fun setToolbarTitle(title: String) {
        (activity as? BaseActivity)?.setToolbarTitle(title)
    }

    /** The screen's view on an opaque background that takes the touches, so it covers what lies below it. */
    fun wrapView(view: View): View = FrameLayout(view.context).apply {
        setBackgroundColor(Color.WHITE)
        isClickable = true
        addView(view)
    }

    fun linkNavigator(): LinkNavigator? = activity?.let { LinkNavigator(it) }
}
