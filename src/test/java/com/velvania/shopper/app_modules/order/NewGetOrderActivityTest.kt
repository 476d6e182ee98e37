/*
 * Exercises the My orders screen end to end. MainActivity's bottom navigation starts
 * NewGetOrderActivity, which loads orders from a ShopServer that each test instance starts and
 * @After stops. logIn points ApiServiceFactory and UserSession at that server and customer 1001
 * before any activity is built. Helpers read what the RecyclerView shows by laying it out and
 * collecting row texts, and waitUntil idles the main looper between polls so network answers reach
 * the UI. Switching customerId to 9999 in mid-test is how the error paths are reached.
 */
package com.velvania.shopper.app_modules.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.MainActivity
import com.velvania.shopper.UserSession
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.webview.WebViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.shopserver.ShopServer
import java.net.URL
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NewGetOrderActivityTest {

    private val server = ShopServer.start(0)
    private lateinit var screen: NewGetOrderActivity

    @Before
    fun logIn() {
        ApiServiceFactory.baseUrl = server.baseUrl()
        UserSession.customerId = "1001"
        UserSession.email = "ayla@example.com"
        // Turns on the reorder feature that the reorder tests click.
        AppSettings.siparisiTekrarlaAktif = true
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls for at most 20 seconds, then fails through the condition's own assertTrue rather than
     * a timeout exception.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Robolectric only records a started intent; this takes the next one, checks that it targets
     * type and builds that activity from it, so the test can go on in the new screen.
     */
    private fun <T : Activity> launched(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens My orders from the launcher's menu and waits for the first load. */
    private fun openMyOrders(): List<String> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_orders
        screen = launched(main, NewGetOrderActivity::class.java)
        // The test treats the time filter spinner turning enabled as the end of a load.
        waitUntil { screen.findViewById<View>(R.id.time_filter_view).isEnabled }
        return shown()
    }

    /** The order codes the list's rows show, top to bottom. */
    private fun shown(): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.orders_recycler_view)
        shadowOf(Looper.getMainLooper()).idle()
        // Only texts starting with "VLV-" are order codes; summaries and other labels in each row
        // are dropped.
        return (0 until list.adapter!!.itemCount).flatMap { texts(row(it)) }.filter { it.startsWith("VLV-") }
    }

    private fun pick(label: String) {
        val spinner = screen.findViewById<android.widget.Spinner>(R.id.time_filter_view)
        // first throws when no spinner entry has this label, so a wrong filter label fails at
        // once.
        spinner.setSelection((0 until spinner.count).first { spinner.adapter.getItem(it).toString() == label })
        // waitUntil checks its condition before idling, so the selection is processed first;
        // otherwise the spinner, still enabled from the previous load, would end the wait at once.
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { spinner.isEnabled }
    }

    private fun row(position: Int): View {
        val list = screen.findViewById<RecyclerView>(R.id.orders_recycler_view)
        // An exact 10000 px tall measure and layout binds a holder for every adapter position;
        // without it findViewHolderForAdapterPosition returns null for rows never laid out and the
        // !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun opensWithTheLast30DaysOrdersNewestFirst() {
        assertEquals(listOf("VLV-5001", "VLV-5002"), openMyOrders())
        assertEquals("2 product(s) · Delivered", row(0).findViewById<TextView>(R.id.product_summary).text)
    }

    @Test
    fun pickingAYearLoadsThatYearWithTheArchiveAppended() {
        openMyOrders()
        // The data file's orders of customer 1001, by days ago; 5006 and 5007 are archived.
        val daysAgo = mapOf("VLV-5001" to 3, "VLV-5002" to 20, "VLV-5003" to 45, "VLV-5004" to 150,
            "VLV-5005" to 380, "VLV-5006" to 420, "VLV-5007" to 800)
        fun yearOf(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.get(Calendar.YEAR)
        // The year of the order placed 420 days ago, which is an archived one.
        val year = yearOf(420)
        pick("$year")
        // Sorting by days ago ascending gives newest first. Example: around the 100th day of a
        // year, 150, 380 and 420 days back all fall in the previous year, so expected is VLV-5004,
        // VLV-5005, VLV-5006; 45 days back stays in the current year and 800 days back falls two
        // years earlier.
        val expected = daysAgo.filterValues { yearOf(it) == year }.entries.sortedBy { it.value }.map { it.key }
        assertTrue("VLV-5006" in expected)
        assertEquals(expected, shown())
    }

    @Test
    fun anErrorAnswerClearsTheListAndShowsTheEmptyView() {
        openMyOrders()
        // Customer 9999 makes the server answer with an error, so the next load fails.
        UserSession.customerId = "9999"
        pick(screen.getString(R.string.order_six_months))
        assertEquals(emptyList<String>(), shown())
        // Row 0 is then the empty view: it has no product_summary and holds a single non-blank
        // text.
        assertEquals(null, row(0).findViewById<View>(R.id.product_summary))
        assertTrue(texts(row(0)).single().isNotBlank())
    }

    @Test
    fun tappingAnOrderShowsItsLines() {
        openMyOrders()
        row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = screen.supportFragmentManager.findFragmentByTag("OrderDetailFragment")!!
        // The detail fragment must show the order's code with its status and its product lines.
        assertTrue(texts(detail.requireView()).containsAll(listOf("VLV-5001 · Delivered", "Silver Ring", "Leather Bracelet")))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun withAnOrderDetailUrlTappingAnOrderOpensItsWebPage() {
        // The backslashes keep ${order_code} and ${customer_email} as literal placeholders in the
        // Kotlin string; the screen fills them in, and row 1 is VLV-5002.
        AppSettings.orderDetailUrl = "${server.baseUrl()}orders/\${order_code}?email=\${customer_email}"
        openMyOrders()
        row(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val web = screen.supportFragmentManager.findFragmentByTag("WebViewFragment") as WebViewFragment
        assertEquals("${server.baseUrl()}orders/VLV-5002?email=ayla@example.com", web.url)
    }

    @Test
    fun reorderPutsEveryLineInTheCartAndItsSnackbarOpensTheCart() {
        openMyOrders()
        row(0).findViewById<View>(R.id.reorder_button).performClick()
        // The snackbar's action view only exists once the add-to-cart answer has come back.
        waitUntil { screen.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        assertEquals(screen.getString(R.string.product_added_cart),
            screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        screen.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val main = launched(screen, MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // The snackbar action opens the cart as a web page in MainActivity's main container, for
        // the logged-in customer.
        val cart = main.supportFragmentManager.findFragmentById(R.id.main_container) as WebViewFragment
        val page = (cart.requireView() as WebView).url!!
        assertEquals("${server.baseUrl()}cart?customer_id=1001", page)
        // Fetching that page from the server shows that both lines of order VLV-5001 went into the
        // cart.
        assertTrue(URL(page).readText().let { "Silver Ring" in it && "Leather Bracelet" in it })
    }

    @Test
    fun aFailedAddShowsTheServersMessage() {
        openMyOrders()
        UserSession.customerId = "9999"
        row(1).findViewById<View>(R.id.reorder_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // Customer 9999 makes the add fail, and the toast shows the string for that server answer.
        assertEquals(screen.getString(R.string.customer_not_found), ShadowToast.getTextOfLatestToast())
    }
}
