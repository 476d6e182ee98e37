/*
 * Hosts the app's bottom menu and switches its main area between the notification list and the
 * cart web page, or opens the order list as a screen of its own. onCreate records AR support,
 * inflates the layout, wires the menu and then selects a first item, which routes through
 * navigate. onNewIntent selects an item again when another screen asks for one.
 */
package com.velvania.shopper

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.burcutesettur.R
import com.velvania.shopper.app_modules.notification_center.NotificationListFragment
import com.velvania.shopper.app_modules.order.NewGetOrderActivity
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.ui.webview.WebViewFragment

/** The launcher: a bottom menu whose items open the app's main screens. */
class MainActivity : BaseActivity() {

    private lateinit var navigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept only in memory in UserSession, so it is worked out again on every start.
        UserSession.isArSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AR)
        // Inflated with attachToRoot false: the view is handed to setRootView rather than added to
        // the container here.
        setRootView(layoutInflater.inflate(R.layout.activity_main, contentBinding.contentContainer, false))
        navigation = findViewById(R.id.bottom_navigation)
        // Set before selectedItemId below, so the initial selection already runs navigate and
        // fills the main container. Without the extra, the notifications item is chosen.
        navigation.setOnItemSelectedListener { navigate(it.itemId) }
        navigation.selectedItemId = intent.getIntExtra("will_menu_navigate", R.id.notifications)
    }

    /** Another screen asks for a menu item with the Int extra "will_menu_navigate". */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see these extras, not the
        // launch ones.
        setIntent(intent)
        if (intent.hasExtra("will_menu_navigate")) {
            navigation.selectedItemId = intent.getIntExtra("will_menu_navigate", R.id.notifications)
        }
    }

    /**
     * The return value tells the menu whether to mark the item as selected.
     */
    private fun navigate(itemId: Int): Boolean {
        when (itemId) {
            R.id.notifications -> {
                setToolbarTitle(getString(R.string.notifications))
                supportFragmentManager.beginTransaction().replace(R.id.main_container, NotificationListFragment.newInstance()).commit()
            }
            R.id.my_orders -> {
                startActivity(Intent(this, NewGetOrderActivity::class.java))
                // False leaves the previously selected item highlighted, since the orders screen
                // opens on top instead of in the main container.
                return false
            }
            R.id.basket -> {
                setToolbarTitle(getString(R.string.basket))
                // The cart is the shop's web page (this build has no native cart screen).
                supportFragmentManager.beginTransaction().replace(R.id.main_container,
                    WebViewFragment.newInstance("${ApiServiceFactory.baseUrl}cart?customer_id=${UserSession.customerId}")).commit()
            }
            else -> return false
        }
        return true
    }
}
