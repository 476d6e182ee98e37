/*
 * Drives the product detail screen under Robolectric against a shop server started for each test,
 * checking prices, stock labels, variant and quantity sheets, required personalization and what
 * the server's cart ends up holding. Each test opens the activity for a product id and waits, by
 * idling the main looper, until the expected text shows. It then taps through views and bottom
 * sheets and reads the server's cart page as text to check the added line. View helpers walk the
 * whole view tree and keep only visible views, so assertions see what a user would see. Only
 * isVariantWarningIncludesTitle is reset after each test, and the credit card test restores its
 * own setting.
 */
package com.velvania.shopper.app_modules.product_detail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.Share
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.shopserver.ShopServer
import java.net.URL
import java.time.Duration

/** Product detail jobs of price, stock, variants, quantity and add to cart, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailPriceAndCartTest {
    private lateinit var server: ShopServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The port passed is 0, and the base URL is read back from the server rather than built,
        // so the API factory points at whatever address the server reports.
        server = ShopServer.start(0)
        ApiServiceFactory.baseUrl = server.baseUrl()
        // This matches the customer_id in cartPage's query, so the cart that is read back is the
        // one the screen adds to.
        UserSession.customerId = "1001"
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls the condition and idles the main looper between checks, so posted UI work and
     * callbacks delivered to it can run. The short sleep gives background threads time to
     * progress. After 20 seconds, check throws IllegalStateException with "timed out".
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
     * Depth-first collection of the view and all its descendants of the given type, with each
     * parent before its children. For example, a LinearLayout holding a TextView and a FrameLayout
     * with an EditText gives [TextView, EditText] for TextView, because EditText is a TextView.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    /**
     * isShown is false if the view or any ancestor is not visible, so text hidden inside collapsed
     * sections is left out.
     */
    private fun shown(root: View) = views(root, TextView::class.java).filter { it.isShown }

    /**
     * setup() takes the activity through create, start and resume. Tests wrap the controller in
     * use, so it is closed when each test ends.
     */
    private fun open(id: String) = Robolectric.buildActivity(ProductDetailActivity::class.java,
        ProductDetailActivity.createIntent(context, id, "test")).setup()

    /**
     * Walks from the view up through its parents and clicks the first one with a click listener,
     * so tapping a label inside a clickable row clicks the row. If no ancestor has a listener,
     * first throws NoSuchElementException.
     */
    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * The page is read as raw text, so tests match entries with the HTML entity left as is, such
     * as "Crystal Vase &times; 2".
     */
    private fun cartPage() = URL(server.baseUrl() + "cart?customer_id=1001").readText()

    @Test
    fun addToCartOfAProductWithoutVariantsPutsItIntoTheServersCart() = open("p5").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shown(root).any { it.text.toString().trim() == "Crystal Vase" } }
        // No quantity is picked, yet the cart is expected to hold 2, which is the first step the
        // quantity sheet test lists for this product.
        tap(shown(root).first { it.text.toString() == "Add to cart" })
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(com.velvania.burcutesettur.R.string.product_added_cart), ShadowToast.getTextOfLatestToast())
        assertTrue(cartPage(), "Crystal Vase &times; 2" in cartPage())
    }

    @Test
    fun aDiscountedPriceShowsTheOldPriceStruckThroughAndThePercent() = open("p4").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shown(root).any { it.text.toString().trim() == "Leather Bracelet" } }
        val texts = shown(root)
        // Prices are formatted with a comma as the decimal separator.
        val old = texts.firstOrNull { it.text.toString().contains("174,90") }
        assertTrue(texts.map { it.text.toString() }.toString(), old != null && old.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // 141,90 out of 174,90 is about 81.1 percent of the price, so the discount shown is 19
        // percent, written with the sign before the number.
        assertTrue(texts.map { it.text.toString() }.toString(), texts.any { it.text.toString().contains("141,90") } && texts.any { it.text.toString().contains("%19") })
    }

    /**
     * Takes the newest dialog that is still showing, so when one sheet opens another, the later
     * one is used.
     */
    private fun sheet() = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    /** The shown view with this text, once it shows (a sheet's lists are laid out on the main looper). */
    private fun textView(root: View, text: String): TextView {
        waitUntil { shown(root).any { it.text.toString() == text } }
        return shown(root).first { it.text.toString() == text }
    }

    /**
     * Moves the looper clock forward 100 ms so that delayed posts run, unlike idle(), which runs
     * only tasks that are already due.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @After
    fun resetSettings() {
        // Runs after every test, so the variant warning text goes back to leaving out the title.
        AppSettings.isVariantWarningIncludesTitle = false
    }

    @Test
    fun addToCartWithoutAVariantOpensTheSizeSheetThatWarnsWithTheVariantTitleUntilOneIsPicked() {
        // With no variant picked in advance, adding to the cart opens the sheet instead of adding.
        AppSettings.autoSelectFirstVariant = false
        AppSettings.isVariantWarningIncludesTitle = true
        open("p4").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { shown(root).any { it.text.toString() == "Select (Brown, Black)" } }
            tap(textView(root, "Add to cart"))
            tap(textView(sheet(), "Add to cart"))
            // Because the flag above is on, the warning names the variant title, Colour.
            assertTrue(shown(sheet()).any { it.text.toString() == "Please select Colour" })
            tap(textView(sheet(), "Black"))
            tap(textView(sheet(), "Add to cart"))
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            // The cart line carries the chosen variant's id in parentheses.
            assertTrue(cartPage(), "Leather Bracelet (p4-black) &times; 1" in cartPage())
        }
    }

    @Test
    fun theFirstVariantIsPickedAtOnceAndAPickInTheColourSheetChangesPriceAndStock() {
        AppSettings.isVariantWarningIncludesTitle = true
        open("p2").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { shown(root).any { it.text.toString() == "Select (40 cm, 45 cm)" } }
            // The first colour is picked at once, which the test sees through the yellow image's
            // content description.
            waitUntil { views(root, ImageView::class.java).any { it.isShown && it.contentDescription?.endsWith("p2-yellow.png") == true } }
            tap(textView(root, "Yellow gold"))
            tap(textView(sheet(), "Rose gold"))
            waitUntil { views(root, ImageView::class.java).any { it.isShown && it.contentDescription?.endsWith("p2-rose.png") == true } }
            // The colour sheet's Select closes it before the length sheet is opened from the page.
            tap(textView(sheet(), "Select"))
            tap(textView(root, "Select (40 cm, 45 cm)"))
            tap(textView(sheet(), "Select"))
            assertTrue(shown(sheet()).any { it.text.toString() == "Please select Length" })
            tap(textView(sheet(), "45 cm"))
            val texts = shown(sheet()).map { it.text.toString() }
            // The 45 cm option has no stock, so the Select button is hidden. Its price, 1.162,80,
            // uses a dot as the thousands separator.
            assertTrue(texts.toString(), "Out of stock" in texts && "Select" !in texts && texts.any { "1.162,80" in it })
            tap(textView(sheet(), "40 cm"))
            val texts2 = shown(sheet()).map { it.text.toString() }
            // Going back to 40 cm brings Select back and lowers the price by 24,00 to 1.138,80.
            assertTrue(texts2.toString(), "Select" in texts2 && texts2.any { "1.138,80" in it })
        }
    }

    @Test
    fun theQuantitySheetListsStepsFromTheMinimumAndLoadsMoreOnScrollUpToTheLastStepWithinTheMaximum() {
        AppSettings.showAmountChange = true
        open("p5").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { shown(root).any { it.text.toString().trim() == "Crystal Vase" } }
            tap(root.findViewById(R.id.selected_option_text))
            val list = sheet().findViewById<RecyclerView>(R.id.recycler_view)
            waitUntil { list.childCount > 0 }
            // The steps start at the minimum of 2 and go up by 2.
            assertEquals(listOf("2", "4"), shown(list).take(2).map { it.text.toString() })
            // The first page holds 20 steps, from 2 to 40.
            assertEquals(20, list.adapter!!.itemCount)
            list.scrollBy(0, 100_000)
            // After scrolling, the list grows to 24 steps and the "…" loading row has gone.
            waitUntil { later(); list.adapter!!.itemCount == 24 && shown(list).none { it.text == "…" } }
            list.scrollBy(0, 100_000)
            waitUntil { later(); list.adapter!!.itemCount == 24 && shown(list).lastOrNull()?.text == "48" }
            // Ten more 100 ms advances add nothing, because 48 is the last step of 2 within the
            // maximum.
            repeat(10) { later(); assertEquals(24, list.adapter!!.itemCount) }
            tap(textView(list, "48"))
            assertEquals("48", root.findViewById<TextView>(R.id.selected_option_text).text.toString())
            tap(textView(root, "Add to cart"))
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(cartPage(), "Crystal Vase &times; 48" in cartPage())
        }
    }

    @Test
    fun plusAndMinusChangeTheCountInStepsNotUnderTheMinimumAndTheCartGetsIt() {
        AppSettings.showAmountChange = true
        // Display type "1" shows plus and minus buttons instead of the quantity option text, which
        // the next check confirms is hidden.
        AppSettings.productDetailCountDisplayType = "1"
        open("p5").use { controller ->
            val root = controller.get().window.decorView
            val count = root.findViewById<TextView>(R.id.product_quantity_text_view_detail)
            waitUntil { count.isShown }
            assertTrue(!root.findViewById<View>(R.id.selected_option_text).isShown)
            val minus = root.findViewById<View>(R.id.minus_button_detail_two)
            val plus = root.findViewById<View>(R.id.plus_button_detail_two)
            tap(minus)
            // Minus at the minimum of 2 leaves the count at 2.
            assertEquals("2 Piece", count.text.toString())
            tap(plus)
            tap(plus)
            tap(minus)
            // The taps go 2, 4, 6 and back to 4.
            assertEquals("4 Piece", count.text.toString())
            tap(textView(root, "Add to cart"))
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(cartPage(), "Crystal Vase &times; 4" in cartPage())
            // Starting from 4, 22 taps reach 48, and the last three have no effect.
            repeat(25) { tap(plus) } // the limit, 49, is off the steps of 2 from 2
            assertEquals("48 Piece", count.text.toString())
        }
    }

    @Test
    fun aMissingRequiredPersonalizationIsWarnedAndScrolledToThenTheFilledFormGoesIntoTheCart() = open("p1").use { controller ->
        val root = controller.get().window.decorView
        // This is a lambda, so each call searches the tree again for the first visible field.
        val field = { views(root, EditText::class.java).firstOrNull { it.isShown } }
        waitUntil { field() != null }
        // another product's screen, opened and closed again, leaves this form checked
        open("p5").use { other -> waitUntil { shown(other.get().window.decorView).any { it.text.toString().trim() == "Crystal Vase" } } }
        tap(textView(root, "Add to cart"))
        // The required field is still empty, so adding is refused with this warning.
        assertEquals(context.getString(R.string.required_field_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        // all_screen scrolls down to bring the empty field into view, which is done through a
        // delayed post that later() lets run.
        waitUntil { later(); root.findViewById<View>(R.id.all_screen).scrollY > 0 }
        field()!!.setText("Ayla")
        tap(textView(root, "Add to cart"))
        waitUntil { "Silver Ring" in cartPage() }
        // The cart line holds the variant id, then the field's label and the filled text.
        assertTrue(cartPage(), "Silver Ring (p1-s) &times; 1 - Engraving text: Ayla" in cartPage())
    }

    @Test
    fun aRefusedAddShowsTheServersMessage() = open("p4").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shown(root).any { it.text.toString() == "Brown" } }
        // The first add succeeds and shows a toast.
        tap(textView(root, "Add to cart"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        tap(textView(root, "Add to cart"))
        // Waiting for the second toast keeps the first add's toast from being read as the latest.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals(context.getString(R.string.insufficient_stock), ShadowToast.getTextOfLatestToast())
    }

    // AppSettings keeps a setting once read (static across tests): clears the kept value so the stored one is read.
    private fun clearKept(field: String) = AppSettings::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /**
     * Trims before comparing, like the title checks above.
     */
    private fun shownText(root: View, text: String) = shown(root).any { it.text.toString().trim() == text }

    @Test
    fun aCreditCardDiscountShowsTheCashAndTheCardPrice() {
        AppSettings.creditCardSpecialDiscount = 10.0
        // The new discount is only read once the kept value is cleared.
        clearKept("cachedCreditCardSpecialDiscount")
        try {
            open("p5").use { controller ->
                val root = controller.get().window.decorView
                waitUntil { shown(root).any { it.text.startsWith("COD") } }
                val price = shown(root).first { it.text.startsWith("COD") }.text
                // 59,90 less 10 percent is 53,91. The card line is padded with non-breaking
                // spaces.
                assertEquals("COD: 59,90 TL + VAT\nCC\u00a0\u00a0 : 53,91 TL", price.toString().trim())
            }
        } finally {
            // The discount is restored and the kept value cleared again even if the test fails, so
            // later tests read 0.0.
            AppSettings.creditCardSpecialDiscount = 0.0
            clearKept("cachedCreditCardSpecialDiscount")
        }
    }

    @Test
    fun aPriceWithoutVatIsMarkedSoAndShowsNoFalseDiscount() = open("p3").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shownText(root, "Pearl Earrings") }
        val texts = shown(root).map { it.text.toString() }
        // 455,40 is 379,50 with 20 percent added, and it must not appear as a struck-through or
        // other price.
        assertTrue(texts.toString(), "379,50 TL + VAT" in texts && texts.none { "455,40" in it })
    }

    @Test
    fun aDisplayOnlyProductHidesItsPriceWithTheExplanation() = open("p6").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shownText(root, context.getString(R.string.explanation_display_product)) }
        // 540 is 450 with 20 percent added, so neither the net nor the gross amount may show.
        assertTrue(shown(root).map { it.text.toString() }.toString(), shown(root).none { "450" in it.text || "540" in it.text })
    }

    @Test
    fun anOutOfStockProductShowsTheOutOfStockLabel() = open("p3").use { controller ->
        val root = controller.get().window.decorView
        waitUntil { shownText(root, "Pearl Earrings") }
        assertTrue(shown(root).map { it.text.toString() }.toString(), shownText(root, context.getString(R.string.out_stock)))
    }

    @Test
    fun aStockAtTheRunningOutLimitShowsTheLowStockBanner() {
        // A product whose stock is within this count shows the low stock layout.
        AppSettings.productRunningOutCount = 5.0
        open("p4").use { controller ->
            val activity = controller.get()
            waitUntil { shownText(activity.window.decorView, "Leather Bracelet") }
            assertTrue(activity.findViewById<View>(R.id.product_running_out_linear_layout).isShown)
        }
    }

    @Test
    fun aRunningDealCountsDownToItsEnd() {
        AppSettings.showOpportunityCounter = true
        open("p2").use { controller ->
            val activity = controller.get()
            // The countdown fields are filled only after the product loads, so the test waits
            // until the hour text is not empty.
            waitUntil { activity.findViewById<TextView>(R.id.countdown_hour_text).let { it.isShown && it.text.isNotEmpty() } }
            assertEquals("1", activity.findViewById<TextView>(R.id.countdown_day_text).text.toString())
            assertEquals("23", activity.findViewById<TextView>(R.id.countdown_hour_text).text.toString())
        }
    }

    @Test
    fun anEndedDealShowsTheMissedOpportunity() {
        AppSettings.showOpportunityCounter = true
        open("p4").use { controller ->
            val root = controller.get().window.decorView
            // An empty argument leaves only the fixed part of the message, which is then matched
            // as a prefix.
            val missed = context.getString(R.string.missed_the_opportunity, "")
            waitUntil { shown(root).any { it.text.startsWith(missed) } }
        }
    }

    @Test
    fun theDeliveryTimeShowsWhenTheSettingIsOn() {
        AppSettings.showDeliveryTimeAtProductDetail = true
        open("p5").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { shownText(root, "Crystal Vase") }
            // The delivery line is shown only because the setting above is on.
            assertTrue(shown(root).map { it.text.toString() }.toString(), shownText(root, "Planned delivery: 3 day(s)"))
        }
    }

    @Test
    fun theQuantitySheetGoesUpToThePickedVariantsStock() {
        AppSettings.showAmountChange = true
        open("p7").use { controller ->
            val root = controller.get().window.decorView
            val options = { shown(sheet().findViewById<RecyclerView>(R.id.recycler_view)).map { it.text.toString() } }
            tap(root.findViewById(R.id.selected_option_text))
            waitUntil { options().isNotEmpty() }
            // Only "1" is listed, because the variant picked at first is limited by its stock.
            assertEquals(listOf("1"), options())
            // A loading row appears and goes again while the sheet checks for more steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the loading row comes and goes
            tap(textView(sheet(), "1"))
            assertEquals("1", root.findViewById<TextView>(R.id.selected_option_text).text.toString())
            // "48" here is a variant label on the page, and tapping it opens the variant sheet.
            tap(textView(root, "48"))
            tap(textView(sheet(), "50"))
            tap(textView(sheet(), "Select"))
            tap(root.findViewById(R.id.selected_option_text))
            // After switching to the "50" variant, the quantity steps follow its stock instead.
            waitUntil { options() == listOf("1", "2") }
        }
    }

    @Test
    fun thePlusStopsAtThePickedVariantsStock() {
        AppSettings.showAmountChange = true
        AppSettings.productDetailCountDisplayType = "1"
        open("p7").use { controller ->
            val root = controller.get().window.decorView
            val count = root.findViewById<TextView>(R.id.product_quantity_text_view_detail)
            waitUntil { count.isShown && shownText(root, "48") }
            tap(root.findViewById(R.id.plus_button_detail_two))
            // Plus leaves the count at 1, because the picked variant's stock is 1.
            assertEquals("1 Piece", count.text.toString())
        }
    }

    @Test
    fun theStockLabelShowsThePickedVariantsStock() {
        // Turns on the stock area on the product detail screen, using the key exactly as it is
        // stored.
        Share.put("urunDetaydaStockAlani", true)
        open("p1").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { shownText(root, "Silver Ring") }
            // The label is trimmed because shownText compares trimmed text.
            assertTrue(shown(root).map { it.text.toString() }.toString(), shownText(root, (context.getString(R.string.stock_count) + " 1").trim()))
        }
    }
}
