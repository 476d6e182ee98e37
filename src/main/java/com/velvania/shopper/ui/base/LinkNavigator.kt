package com.velvania.shopper.ui.base

import androidx.fragment.app.FragmentActivity
import com.velvania.shopper.ui.webview.WebViewFragment
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment

/**
 * Opens what a link points to. The product screen does not build yet, so every link, a product's
 * page too, opens as a web page over the activity's content.
 */
class LinkNavigator(private val activity: FragmentActivity) {

    fun openLink(link: String, source: String) {
        Logger.d("LinkNavigator", "$source opens $link")
        addFragment(activity.supportFragmentManager, WebViewFragment.newInstance(link), "link")
    }
}
