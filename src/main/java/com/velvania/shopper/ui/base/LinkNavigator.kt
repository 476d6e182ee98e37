package com.velvania.shopper.ui.base

import androidx.fragment.app.FragmentActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.ui.webview.WebViewFragment
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment

/** Opens what a link points to: a product's link (".../product/<id>") its product screen, any other link a web page over the activity's content. */
class LinkNavigator(private val activity: FragmentActivity) {

    fun openLink(link: String, source: String) {
        Logger.d("LinkNavigator", "$source opens $link")
        val productIntent = Regex("/product/([^/?#]+)").find(link)?.let { ProductDetailActivity.createIntent(activity, it.groupValues[1], source) }
        if (productIntent != null) activity.startActivity(productIntent)
        else addFragment(activity.supportFragmentManager, WebViewFragment.newInstance(link), "link")
    }
}
