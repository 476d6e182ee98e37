/*
 * Checks that MainActivity opens on the bottom navigation item whose id it receives in the
 * "will_menu_navigate" extra. Robolectric builds the activity from that intent, and the test reads
 * back the selected item and the toolbar title.
 */
package com.velvania.shopper

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.burcutesettur.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun willMenuNavigateOpensThatMenuItem() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("will_menu_navigate", R.id.basket)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            // The selected id shows the extra reached the bottom navigation, and the title "Cart"
            // shows the selection also changed the toolbar.
            assertEquals(R.id.basket, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
            assertEquals("Cart", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        }
    }
}
