/*
 * Opens ProductDetailActivity through its createIntent factory, as the app does, against a
 * ShopServer started before each test. Views are found by walking the window's tree, and waitUntil
 * idles the main looper until the loaded product, its failure dialog or its data appear. The last
 * test checks that LinkNavigator turns a product link into an intent for this screen.
 */
package com.velvania.shopper.app_modules.product_detail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.velvania.shopper.MainActivity
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.base.LinkNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.shopserver.ShopServer

/** The product screen as the app opens it (createIntent), on products of the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private lateinit var server: ShopServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ShopServer.start(0)
        ApiServiceFactory.baseUrl = server.baseUrl()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Checks the deadline before idling and throws "timed out" after 20 seconds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Pre-order walk: a view comes before its descendants, so results follow layout order.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    /**
     * isShown leaves out views hidden themselves or through any ancestor.
     */
    private fun shownTexts(root: View) = views(root, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    private fun open(id: String) = Robolectric.buildActivity(ProductDetailActivity::class.java,
        ProductDetailActivity.createIntent(context, id, "test")).setup()

    @Test
    fun opensAProductWithItsTitleImagesPriceAndStock() = open("p5").use { controller ->
        val root = controller.get().window.decorView
        // The title text may carry whitespace around it, hence trim.
        waitUntil { shownTexts(root).any { it.trim() == "Crystal Vase" } }
        val texts = shownTexts(root)
        // The message is the list of shown texts, so a failure prints what was on screen; prices
        // use a decimal comma.
        assertTrue(texts.toString(), "59,90 TL + VAT" in texts && "In stock" in texts)
        val pager = views(root, ViewPager2::class.java).first()
        // A non-empty pager means the product images reached the pager's adapter.
        assertTrue((pager.adapter?.itemCount ?: 0) > 0)
    }

    @Test
    fun aBlankIdOrZeroGivesNoIntent() {
        // Blank and "0" ids give null instead of an intent, so callers get nothing to start.
        assertNull(ProductDetailActivity.createIntent(context, " ", "test"))
        assertNull(ProductDetailActivity.createIntent(context, "0", "test"))
    }

    @Test
    fun anUnknownIdShowsProductNotFoundAndGoesBack() = open("nope").use { controller ->
        waitUntil { ShadowDialog.getLatestDialog() is ConfirmDialog }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(context.getString(com.velvania.burcutesettur.R.string.product_not_found_may_be_deleted) in shownTexts(dialog))
        // The dialog must show exactly one button, and tapping it must finish the product screen.
        views(dialog, Button::class.java).single { it.isShown }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun aNotificationsProductLinkOpensTheProductScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
        LinkNavigator(controller.get()).openLink("https://shop.example/product/p5", "bildirimler")
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, started.component?.className)
        assertEquals("p5", started.getStringExtra("product_id"))
    }
}
