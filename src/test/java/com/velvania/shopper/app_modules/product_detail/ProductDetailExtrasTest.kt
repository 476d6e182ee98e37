/*
 * Covers product screen features besides buying. Each test opens ProductDetailActivity through
 * createIntent against a ShopServer started in @Before and waits for the title. Several settings
 * live in the UserSession and AppSettings objects and outlive a test, so tests set them, and in
 * places reset private caches by reflection, before opening, then restore them in finally blocks
 * or @After. Screens started from the product page are checked by taking the recorded intent and
 * building that activity with Robolectric. Server-side effects are read back over plain HTTP: the
 * cart page, uploads, or the getProducts service through post.
 */
package com.velvania.shopper.app_modules.product_detail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.app_modules.product_detail.slidable.SlidableFeaturesActivity
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.Share
import org.json.JSONObject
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
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Product detail jobs beside the purchase: favorites, comments, alarms, share, AR, showcases, personalization, pages, gallery, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailExtrasTest {
    private lateinit var server: ShopServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ShopServer.start(0)
        ApiServiceFactory.baseUrl = server.baseUrl()
    }

    @After
    fun stopServer() {
        server.stop()
        // Clears the global customer id and showcase settings that tests change, so the next test
        // starts logged out with no showcases.
        UserSession.customerId = ""
        showcases(null)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Pre-order walk that collects every view of type under view, itself included.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    private fun shownTexts(root: View) = views(root, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    /** Opens the product and waits until its title is shown. */
    private fun open(id: String, title: String) = Robolectric.buildActivity(ProductDetailActivity::class.java,
        ProductDetailActivity.createIntent(context, id, "test")).setup().also { c ->
        waitUntil { shownTexts(c.get().window.decorView).any { it.trim() == title } }
    }

    /**
     * Sends a form-encoded POST to the named service on the server and parses the reply as JSON,
     * without going through the app's own client.
     */
    private fun post(service: String, body: String): JSONObject {
        val c = URL(server.baseUrl() + service).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Taps the heart and waits until the screen has taken the server's answer (the next tap counts from then on). */
    private fun tapHeart(activity: ProductDetailActivity) {
        activity.findViewById<View>(R.id.favorite_layout).performClick()
        // favoriteChanged is private and read by reflection, so renaming it breaks this helper.
        val answered = ProductDetailActivity::class.java.getDeclaredField("favoriteChanged").apply { isAccessible = true }
        waitUntil { answered.getBoolean(activity) }
    }

    @Test
    fun theHeartTogglesTheFavoriteOnTheServerAndInTheStore() {
        UserSession.customerId = "1001"
        open("p5", "Crystal Vase").use { controller ->
            val stored = AppDataBase.getInstance(context).favoriteDao().observe("p5")
            // A Room LiveData only queries while it is observed, so an empty forever-observer
            // keeps stored.value current.
            stored.observeForever { }
            tapHeart(controller.get())
            // the screen has taken the stored favorite too (its removal deletes that one)
            val favoriteId = ProductDetailActivity::class.java.getDeclaredField("favoriteId").apply { isAccessible = true }
            // Both the stored row and the screen's favoriteId must be in place before the second
            // tap, so that tap removes the same favorite.
            waitUntil { stored.value != null && favoriteId.get(controller.get()) == "p5" }
            tapHeart(controller.get())
            // The second tap deletes the stored row.
            waitUntil { stored.value == null }
            // no refusal was shown: the server took both taps
            assertEquals(null, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun theCommentSectionShowsTheCountAndTheFirstComments() = open("p1", titleOf("p1")).use { controller ->
        val root = controller.get().window.decorView
        // "(3)" is the comment count text for p1.
        waitUntil { "(3)" in shownTexts(root) }
        waitUntil { "Fits perfectly and shines." in shownTexts(root) }
        // While comments exist, the first-comment button stays hidden.
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.make_first_comment_button).visibility)
    }

    @Test
    fun aProductWithoutCommentsTakesTheFirstCommentFromItsForm() {
        UserSession.customerId = "1001"
        open("p5", "Crystal Vase").use { controller ->
            val button = controller.get().findViewById<View>(R.id.make_first_comment_button)
            // p5 has no comments, so the first-comment button appears.
            waitUntil { button.visibility == View.VISIBLE }
            // Walks from the count text up through its parents and takes the first one that is
            // GONE, or VISIBLE when none is; the assert holds when the count or any container of
            // it is hidden.
            assertEquals(View.GONE, controller.get().findViewById<View>(R.id.comment_count_text).let { root ->
                generateSequence(root) { it.parent as? View }.firstOrNull { it.visibility == View.GONE }?.visibility ?: View.VISIBLE })

            button.performClick()
            // The button starts the comment form as a separate activity, built here from that
            // intent.
            val asked = shadowOf(controller.get()).nextStartedActivity
            assertEquals(ProductSendCommentActivity::class.java.name, asked.component!!.className)
            Robolectric.buildActivity(ProductSendCommentActivity::class.java, asked).setup().use { form ->
                val send = form.get().findViewById<View>(R.id.send_button)
                // Sending an empty form must show the comment_required message and keep the form
                // open.
                send.performClick()
                waitUntil { context.getString(R.string.comment_required) in shownTexts(form.get().window.decorView) }
                form.get().findViewById<RatingBar>(R.id.rating_bar).rating = 4f
                form.get().findViewById<EditText>(R.id.content_edit_text).setText("Clear and heavy")
                // With a rating and a text the form sends and finishes.
                send.performClick()
                waitUntil { form.get().isFinishing }
            }
        }
        // Reopening reads the comment back: count (1), rating 4.0, the customer's name and the
        // text.
        open("p5", "Crystal Vase").use { c ->
            waitUntil { shownTexts(c.get().window.decorView).containsAll(listOf("(1)", "4.0", "Ayla Demir", "Clear and heavy")) }
        }
    }

    @Test
    fun shareOffersTheProductLinkInAChooser() = open("p5", "Crystal Vase").use { controller ->
        val send = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
        // Registers an app that takes text/plain ACTION_SEND, so the share intent has something to
        // resolve to.
        shadowOf(context.packageManager).addResolveInfoForIntent(send, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Send" }
        })
        controller.get().findViewById<View>(R.id.share_layout).performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, started.action)
        val shared = started.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        // The shared text is the product's link, built from a slug of its title and its id.
        assertEquals("https://localhost/crystal-vase-p5", shared.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    /** A viewer app in this package that takes https VIEW intents. */
    private fun installViewer(packageName: String) {
        val viewer = android.content.ComponentName(packageName, "viewer.app.View")
        // The activity is registered before its intent filter is added to it.
        shadowOf(context.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(context.packageManager).addIntentFilterForActivity(viewer, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
    }

    @Test
    fun tryInYourRoomShowsOnlyForAProductWithA3dModel() {
        // AR must be on for the button to be offered at all; it is set back at the end because
        // UserSession is global.
        UserSession.isArEnabled = true
        open("p5", "Crystal Vase").use { controller ->
            val button = controller.get().findViewById<View>(R.id.try_in_your_room)
            waitUntil { button.visibility == View.VISIBLE }
            // Installs an app in this package that takes https VIEW intents, so the tap has
            // something to open.
            installViewer(com.velvania.shopper.util.ConstantValues.AR_MODEL_PACKAGE)
            button.performClick()
            val started = shadowOf(controller.get()).nextStartedActivity
            // The started intent's data carries the model's URL on the server as its file
            // parameter.
            assertEquals(listOf(server.baseUrl() + "models/p5.glb"), started.data!!.getQueryParameters("file"))
        }
        open("p1", titleOf("p1")).use { controller ->
            // once none of the screen's server calls has run for a while: it asked for no model, the button stays hidden
            var quiet = 0
            // Counts consecutive polls with no OkHttp call running and stops after more than 30 of
            // them, each with a 10 ms sleep, before checking that nothing was asked.
            waitUntil { quiet = if (ApiServiceFactory.client.dispatcher.runningCallsCount() == 0) quiet + 1 else 0; quiet > 30 }
            // isInitialized stays false while the view model's AR LiveData has never been given a
            // value.
            assertTrue(!ViewModelProvider(controller.get())[ProductDetailViewModel::class.java].getArModelResponse().isInitialized)
            assertEquals(View.GONE, controller.get().findViewById<View>(R.id.try_in_your_room).visibility)
        }
        UserSession.isArEnabled = false
    }

    @Test
    fun onAnArDeviceWithAROffTryInYourRoomOpensThe3dView() {
        // Reports the AR camera feature; building and closing MainActivity once is what sets
        // UserSession.isArSupported, as the next assert checks.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AR, true)
        Robolectric.buildActivity(com.velvania.shopper.MainActivity::class.java).setup().close()
        assertTrue(UserSession.isArSupported)
        UserSession.isThreeDViewEnabled = true
        open("p5", "Crystal Vase").use { controller ->
            val button = controller.get().findViewById<View>(R.id.try_in_your_room)
            waitUntil { button.visibility == View.VISIBLE }
            installViewer(com.velvania.shopper.util.ConstantValues.THREED_VIEW_PACKAGE)
            button.performClick()
            val started = shadowOf(controller.get()).nextStartedActivity
            // The 3D view opens in its own package, with the model URL as file and the product
            // title as title.
            assertEquals(com.velvania.shopper.util.ConstantValues.THREED_VIEW_PACKAGE, started.`package`)
            assertEquals(listOf(server.baseUrl() + "models/p5.glb"), started.data!!.getQueryParameters("file"))
            assertEquals("Crystal Vase", started.data!!.getQueryParameter("title"))
        }
        // Both flags are global and set back after the test.
        UserSession.isThreeDViewEnabled = false
        UserSession.isArSupported = false
    }

    /** The showcase settings as the shop sends them; AppSettings keeps its first read, so its cache is set too. */
    private fun showcases(json: String?) {
        // A null json clears the setting, which is how @After resets it.
        val value = json?.let { Gson().fromJson(it, InitModel.Settings.DetailShowcase::class.java) }
        AppSettings.detailShowcase = value
        AppSettings::class.java.getDeclaredField("cachedDetailShowcase").apply { isAccessible = true }.set(AppSettings, value)
    }

    /** Clicks the shown view with this text (or its nearest clickable parent). */
    private fun tap(root: View, text: String) = views(root, TextView::class.java).first { it.isShown && it.text.toString() == text }
        .let { view -> generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }

    @Test
    fun theDetailShowcasesFillTheirOwnRowsAndAProductOpensItsScreen() {
        // ${'$'} writes a literal dollar sign in a raw string, so the showcases get
        // $related_products_ids1 and $brand_id placeholders for the screen to fill from p4's data.
        showcases("""{"list": [{"translation": {"tr": {"title": "Related"}}, "parameters": [{"key": "Ids", "value": "${'$'}related_products_ids1"}]},
            {"translation": {"tr": {"title": "Same brand"}}, "parameters": [{"key": "BrandId", "value": "${'$'}brand_id"}]}]}""")
        open("p4", "Leather Bracelet").use { controller ->
            val rows = controller.get().findViewById<ViewGroup>(R.id.showcase_recycler_view)
            // Both showcases must have drawn their row, each holding Pearl Earrings, before the
            // texts are compared.
            waitUntil { rows.childCount == 2 && (0..1).all { "Pearl Earrings" in shownTexts(rows.getChildAt(it)) } }
            // Dropping texts that contain TL leaves the showcase title and the product names, in
            // order.
            assertEquals(listOf("Related", "Silver Ring", "Pearl Earrings"), shownTexts(rows.getChildAt(0)).filter { "TL" !in it })
            // priced as their own screens price them: Silver Ring with its VAT, Pearl Earrings marked "+ VAT"
            assertEquals(listOf("299,88 TL", "379,50 TL + VAT"), shownTexts(rows.getChildAt(0)).filter { "TL" in it })
            // Only Pearl Earrings shares p4's brand, so the second row holds just that product.
            assertEquals(listOf("Same brand", "Pearl Earrings"), shownTexts(rows.getChildAt(1)).filter { "TL" !in it })
            tap(rows.getChildAt(0), "Silver Ring")
            // A tapped showcase product opens its own ProductDetailActivity, here p1.
            assertEquals("p1", shadowOf(controller.get()).nextStartedActivity.getStringExtra("product_id"))
        }
    }

    @Test
    fun theShowcaseVariantStripListsTheSiblingsAndOpensOne() {
        // An image strip whose siblings are the products of p4's brand.
        showcases("""{"variant": {"translation": {"tr": {"title": "Colours"}}, "variantType": "image", "parameters": [{"key": "BrandId", "value": "${'$'}brand_id"}]}}""")
        open("p4", "Leather Bracelet").use { controller ->
            val strip = controller.get().findViewById<View>(R.id.showcase_variant_container)
            // The strip's heading is the sibling count followed by the showcase title.
            waitUntil { "1 Colours" in shownTexts(strip) }
            tap(strip, "Pearl Earrings")
            // A sibling opens in place: the same activity now shows Pearl Earrings and no longer
            // Leather Bracelet.
            waitUntil { shownTexts(controller.get().window.decorView).any { it.trim() == "Pearl Earrings" } && "Leather Bracelet" !in shownTexts(controller.get().window.decorView) }
        }
    }

    @Test
    fun aTextShowcaseVariantStripShowsTheSiblingsAsNamesAndOpensOne() {
        showcases("""{"variant": {"translation": {"tr": {"title": "Models"}}, "variantType": "text", "variantNameKey": "firstVariantType",
            "parameters": [{"key": "BrandId", "value": "${'$'}brand_id"}]}}""")
        open("p4", "Leather Bracelet").use { controller ->
            val strip = controller.get().findViewById<View>(R.id.showcase_variant_container)
            waitUntil { "1 Models" in shownTexts(strip) }
            // A text strip shows names only, so none of its images is shown.
            assertTrue(views(strip, android.widget.ImageView::class.java).none { it.isShown })
            tap(strip, "Pearl Earrings")
            waitUntil { shownTexts(controller.get().window.decorView).any { it.trim() == "Pearl Earrings" } && "Leather Bracelet" !in shownTexts(controller.get().window.decorView) }
        }
    }

    @Test
    fun aSiblingOpenedFromTheStripShowsItsOwnTagsAndGoesIntoTheCartAtItsOwnMinimum() {
        UserSession.customerId = "1001"
        // Turns product labels on, so p1's "Handmade" tag is shown.
        Share.put("product_detail_label_support", "1")
        AppSettings.showAmountChange = true
        AppSettings.productDetailCountDisplayType = "1"
        showcases("""{"variant": {"translation": {"tr": {"title": "Rings"}}, "variantType": "text", "variantNameKey": "firstVariantType",
            "parameters": [{"key": "CategoryId", "value": "${'$'}category_id"}]}}""")
        open("p1", "Silver Ring").use { controller ->
            val root = controller.get().window.decorView
            waitUntil { "Signet Ring" in shownTexts(root) && "Handmade" in shownTexts(root) }
            // Raises p1's amount before switching, so the cart line below shows the sibling went
            // back to its own minimum.
            root.findViewById<View>(R.id.plus_button_detail_two).performClick()
            tap(root, "Signet Ring")
            // The size 48 appears once Signet Ring has loaded in place.
            waitUntil { shownTexts(root).any { it.trim() == "Signet Ring" } && "48" in shownTexts(root) }
            // The tag belongs to p1 and must not carry over to the sibling.
            assertTrue("Handmade" !in shownTexts(root))
            tap(root, "Add to cart")
            waitUntil { "Signet Ring" in URL(server.baseUrl() + "cart?customer_id=1001").readText() }
            // The cart page shows the sibling's variant code and a quantity of 1, not the raised
            // amount; &times; is how the page writes the multiplication sign.
            assertTrue("Signet Ring (p7-48) &times; 1" in URL(server.baseUrl() + "cart?customer_id=1001").readText())
        }
    }

    @Test
    fun aFilledPersonalizationFieldAddsItsPriceToTheShownPrice() = open("p1", titleOf("p1")).use { controller ->
        views(controller.get().findViewById(R.id.personalization_recyclerview), android.widget.EditText::class.java).single().setText("A & B")
        // 249.90 with 20 % VAT is 299.88; the engraving text adds 25.00
        waitUntil { shownTexts(controller.get().window.decorView).any { it == "324,88 TL" } }
    }

    /** Taps the personalization photo field, answers the storage permission with a grant and picks this file. */
    private fun pickPhoto(activity: ProductDetailActivity, file: File) {
        // The photo field is the only button in the personalization list.
        val photo = views(activity.findViewById(R.id.personalization_recyclerview), android.widget.Button::class.java).single()
        photo.performClick()
        // Robolectric records the request without answering it; the test grants the permission and
        // calls onRequestPermissionsResult itself.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After the grant the screen starts a picker for a result, answered here with the file's
        // URI.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aPhotoPickedAfterTheStoragePermissionIsUploadedAndItsNameShown() = open("p1", titleOf("p1")).use { controller ->
        val png = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(0x89.toByte()) + "PNG\r\n".toByteArray()); deleteOnExit() }
        pickPhoto(controller.get(), png)
        // The field shows the name the server gave the upload, built from the product id and a
        // counter.
        waitUntil { "p1-1.png" in shownTexts(controller.get().findViewById(R.id.personalization_recyclerview)) }
        // A 200 from the uploads path shows that the file was stored.
        assertEquals(200, (URL(server.baseUrl() + "uploads/p1-1.png").openConnection() as HttpURLConnection).responseCode)
        // the photo's 40.00 joins the price (299.88 with VAT)
        waitUntil { shownTexts(controller.get().window.decorView).any { "339,88" in it } }
    }

    @Test
    fun aFileThatIsNoImageIsRefusedAndItsErrorShown() = open("p1", titleOf("p1")).use { controller ->
        val text = File.createTempFile("notes", ".txt").apply { writeText("not a picture"); deleteOnExit() }
        // A .txt file must be refused with the unsupported_type message.
        pickPhoto(controller.get(), text)
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.unsupported_type) }
    }

    @Test
    fun aFailedUploadShowsItsError() = open("p1", titleOf("p1")).use { controller ->
        ApiServiceFactory.baseUrl = server.baseUrl() + "gone/"
        val png = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(0x89.toByte()) + "PNG\r\n".toByteArray()); deleteOnExit() }
        pickPhoto(controller.get(), png)
        // The base URL was switched to a missing path after the product loaded, so the load
        // succeeded but the upload fails, shown as the unsupported_image_format message.
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.unsupported_image_format) }
    }

    @Test
    fun aPriceAlarmIsSetAtThePriceTypedInItsForm() {
        UserSession.customerId = "1001"
        open("p5", "Crystal Vase").use { controller ->
            val fragments = controller.get().supportFragmentManager
            // the server keeps each alarm at its typed price: the same one again is already set, another price is new
            for ((typed, answer) in listOf("50" to R.string.price_alarm_added, "50" to R.string.alarm_exists, "45" to R.string.price_alarm_added)) {
                // a set alarm closes the form, a refused one leaves it open
                if (fragments.findFragmentByTag("AddPriceAlarmFragment") == null) controller.get().findViewById<View>(R.id.price_alarm_layout).performClick()
                // The form is a fragment whose view exists only once its transaction has run.
                waitUntil { fragments.findFragmentByTag("AddPriceAlarmFragment")?.view != null }
                val form = fragments.findFragmentByTag("AddPriceAlarmFragment")!!.requireView()
                // The form has exactly one text field and one button.
                views(form, EditText::class.java).single().setText(typed)
                views(form, Button::class.java).single().performClick()
                waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(answer) }
                // The first and third answers are the same string, so the toast is reset;
                // otherwise the third wait would pass on the first toast.
                ShadowToast.reset()
            }
        }
    }

    @Test
    fun theVariantButtonCountsTheOptionsItDoesNotList() {
        // With the first variant not picked automatically, the button lists the options; finally
        // puts the setting back for later tests.
        AppSettings.autoSelectFirstVariant = false
        try {
            open("p7", "Signet Ring").use { controller ->
                // six sizes: four listed, two more
                waitUntil { "Select (48, 50, 52, 54, and + 2 options)" in shownTexts(controller.get().window.decorView) }
            }
        } finally {
            AppSettings.autoSelectFirstVariant = true
        }
    }

    /** The page a tap opens: the started SlidableFeaturesActivity's texts. */
    private fun page(activity: ProductDetailActivity, text: String): List<String> {
        tap(activity.window.decorView, text)
        // The tap starts SlidableFeaturesActivity; building it from the recorded intent and
        // reading its texts gives the page, which use then closes.
        return Robolectric.buildActivity(SlidableFeaturesActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
            .use { shownTexts(it.get().window.decorView) }
    }

    @Test
    fun theDescriptionDocumentPaymentAndAllFeaturesPagesShowTheProductsData() {
        open("p1", titleOf("p1")).use { controller ->
            assertTrue("Sterling silver band, hand polished." in page(controller.get(), context.getString(R.string.product_description)).map { it.trim() })
            assertTrue("Care: keep dry, polish with a soft cloth." in page(controller.get(), context.getString(R.string.technical_specifications)))
            assertTrue(page(controller.get(), context.getString(R.string.payment_method)).any { "monthly: 86.63" in it })
        }
        open("p4", "Leather Bracelet").use { controller ->
            assertTrue(page(controller.get(), context.getString(R.string.all_features)).any { "Width: 1 cm" in it })
        }
    }

    @Test
    fun theGalleryOpensAtTheTappedImage() = open("p6", "Silk Scarf").use { controller ->
        val pager = controller.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager)
        // p6 has two images.
        waitUntil { (pager.adapter?.itemCount ?: 0) == 2 }
        // Jumps straight to the second page without a smooth scroll.
        pager.setCurrentItem(1, false)
        // Images are told apart by a contentDescription ending in their file name.
        waitUntil { views(pager, android.widget.ImageView::class.java).any { it.isShown && it.contentDescription?.endsWith("p6-back.png") == true } }
        views(pager, android.widget.ImageView::class.java).first { it.isShown && it.contentDescription.endsWith("p6-back.png") }.performClick()
        waitUntil { controller.get().supportFragmentManager.findFragmentByTag("PhotoGalleryFragment")?.view != null }
        // The gallery fragment's root is a ViewPager2, and it must open on the tapped image, index
        // 1.
        assertEquals(1, (controller.get().supportFragmentManager.findFragmentByTag("PhotoGalleryFragment")!!.requireView() as androidx.viewpager2.widget.ViewPager2).currentItem)
    }

    @Test
    fun theToolbarFadesInOnceScrolledPastThePicture() = open("p5", "Crystal Vase").use { controller ->
        val toolbar = controller.get().findViewById<View>(R.id.tool_bar_detail)
        val page = controller.get().findViewById<androidx.core.widget.NestedScrollView>(R.id.all_screen)
        // Waits for layout, since at zero height the scroll below would land at the top.
        waitUntil { controller.get().findViewById<View>(R.id.picture_container).height > 0 }
        // One pixel past the picture's bottom edge.
        page.scrollTo(0, controller.get().findViewById<View>(R.id.picture_container).height + 1)
        // Runs 400 ms of main-looper time so the toolbar's colour change ends before the
        // background is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(context.getColor(R.color.md_white_1000), (toolbar.background as ColorDrawable).color)
        page.scrollTo(0, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Scrolling back to the top restores the transparent background.
        assertEquals(context.getColor(R.color.full_transparent), (toolbar.background as ColorDrawable).color)
    }

    @Test
    fun theLabelAndTitleBarRowsOpenTheirProductLists() {
        // Label support shows p1's "Handmade" label as a tappable row.
        Share.put("product_detail_label_support", "1")
        // A title bar whose body is "Brand: " plus the product's brand, clickable, asking for
        // products by BrandId with the product's brand_id.
        val brandBar = Gson().fromJson("""{"body": {"tr": "Brand: ${'$'}key"}, "displayKey": "brand", "clickable": true,
            "requestKey": "BrandId", "requestValue": "brand_id"}""", ProductDetailTitleBarModel::class.java)
        // titleBarsList is shared global state, so the bar is removed again in finally.
        AppSettings.titleBarsList.add(brandBar)
        try {
            open("p1", titleOf("p1")).use { controller ->
                val gallery = { controller.get().supportFragmentManager.findFragmentByTag("ProductGalleryFragment")?.view?.let { shownTexts(it) }.orEmpty() }
                // The label opens a product list in ProductGalleryFragment that holds Leather
                // Bracelet but not Gold Necklace.
                tap(controller.get().window.decorView, "Handmade")
                waitUntil { "Leather Bracelet" in gallery() }
                assertTrue("Gold Necklace" !in gallery())
                // Back to the product screen so the title bar row can be tapped next.
                controller.get().supportFragmentManager.popBackStackImmediate()
                // The brand bar lists Gold Necklace and not Leather Bracelet; gallery looks the
                // fragment up by tag on each call, so it sees the newly added list.
                tap(controller.get().window.decorView, "Brand: Velvania Atelier")
                waitUntil { "Gold Necklace" in gallery() }
                assertTrue("Leather Bracelet" !in gallery())
            }
        } finally {
            AppSettings.titleBarsList.remove(brandBar)
            Share.put("product_detail_label_support", "")
        }
    }

    @Test
    fun aProductListThatCannotLoadShowsTheError() {
        Share.put("product_detail_label_support", "1")
        try {
            open("p1", titleOf("p1")).use { controller ->
                ApiServiceFactory.baseUrl = server.baseUrl() + "gone/"
                // With the base URL switched to a missing path after the product loaded, the
                // label's product list cannot load and the network error toast appears.
                tap(controller.get().window.decorView, "Handmade")
                waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.network_or_other_error) }
            }
        } finally {
            Share.put("product_detail_label_support", "")
        }
    }

    @Test
    fun theDetailPageShowsOrHidesAsItsScriptReportsItsHeight() {
        // ${'$'}params leaves a literal $params placeholder that the screen fills with the
        // product's parameters.
        UserSession.detailHtml = "<div>${'$'}params</div>"
        try {
            open("p5", "Crystal Vase").use { controller ->
                val web = controller.get().findViewById<android.webkit.WebView>(R.id.extra_webview_row)
                // The loaded HTML carries the product id among its params.
                assertTrue("'id':`p5`" in shadowOf(web).lastLoadDataWithBaseURL.data)
                // The page's script bridge registered as "AndroidFunction"; resize is looked up by
                // reflection and called as the page's script would call it.
                val page = shadowOf(web).getJavascriptInterface("AndroidFunction")
                val resize = page.javaClass.getMethod("resize", Float::class.javaPrimitiveType).apply { isAccessible = true }
                val container = controller.get().findViewById<View>(R.id.extra_webview_container)
                // A height of 0 hides the container; a positive height such as 240 shows it again.
                resize.invoke(page, 0f)
                waitUntil { container.visibility == View.GONE }
                resize.invoke(page, 240f)
                waitUntil { container.visibility == View.VISIBLE }
            }
        } finally {
            // detailHtml is global, so it is emptied even when the test fails.
            UserSession.detailHtml = ""
        }
    }

    @Test
    fun aFavoriteTheServerRefusesShowsTheFailure() {
        UserSession.customerId = "9999"
        open("p5", "Crystal Vase").use { controller ->
            controller.get().findViewById<View>(R.id.favorite_layout).performClick()
            // Customer 9999 makes the favorite call fail, shown as the customer_not_found message.
            waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.customer_not_found) }
        }
    }

    @Test
    fun aFavoriteIsReadBackWhenTheProductIsShownAgain() {
        UserSession.customerId = "1001"
        // The first visit stores the favorite, and the second must show the filled heart from it.
        open("p5", "Crystal Vase").use { tapHeart(it.get()) }
        // The filled heart is recognised by the resource its shown drawable was created from.
        open("p5", "Crystal Vase").use { controller ->
            waitUntil { views(controller.get().window.decorView, ImageView::class.java)
                .any { it.drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.ic_toolbar_favorite_on } }
        }
    }

    @Test
    fun aPriceAlarmWhenLoggedOutAsksForTheLoginAndTheScreenWelcomesAfterIt() = open("p5", "Crystal Vase").use { controller ->
        controller.get().findViewById<View>(R.id.price_alarm_layout).performClick()
        val asked = shadowOf(controller.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, asked.component!!.className)
        Robolectric.buildActivity(LoginActivity::class.java, asked).setup().use { login ->
            val (email, password) = views(login.get().window.decorView, EditText::class.java).filter { it.isShown }
            // The first two shown text fields are taken as email and password, in that order.
            email.setText("ayla@example.com")
            password.setText("wrong")
            // The login button is found by its label "Login".
            val button = views(login.get().window.decorView, TextView::class.java).first { it.text.toString() == "Login" }
            button.performClick()
            // A wrong password keeps the login screen open with the wrong_password message.
            waitUntil { context.getString(R.string.wrong_password) in shownTexts(login.get().window.decorView) }
            password.setText("ayla1234")
            button.performClick()
            // The right password finishes LoginActivity.
            waitUntil { login.get().isFinishing }
        }
        // Back on the product screen, a showing dialog welcomes the customer by name, and the
        // session now holds customer 1001.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && "Welcome Ayla Demir" in shownTexts(it.window!!.decorView) } == true }
        assertEquals("1001", UserSession.customerId)
    }

    /** AppSettings.stockAlarmTag as stored settings give it: its once-only cache is cleared. */
    private fun setStockAlarmTag(tag: InitModel.Settings.Tags.StockAlarm?) {
        AppSettings.stockAlarmTag = tag
        // The tag is also dropped from loadedFlags under "stockAlarmData", so its next read loads
        // it again.
        AppSettings::class.java.getDeclaredField("cachedStockAlarmTag").apply { isAccessible = true }.set(AppSettings, null)
        (AppSettings::class.java.getDeclaredField("loadedFlags").apply { isAccessible = true }.get(AppSettings) as HashMap<*, *>).remove("stockAlarmData")
    }

    @Test
    fun aStockAlarmAsksForTheLoginThenIsAddedOnTheServerForTheChosenVariant() {
        // "right" is passed to the tag as given.
        setStockAlarmTag(InitModel.Settings.Tags.StockAlarm("right"))
        UserSession.customerId = "1001"
        try {
            open("p3", "Pearl Earrings").use { controller ->
                views(controller.get().window.decorView, View::class.java).first { it.id == R.id.add_to_cart_layout && it.hasOnClickListeners() }.performClick()
                // The add-to-cart tap opens a dialog listing the variants, whose views are read
                // from its window.
                val sheet = ShadowDialog.getLatestDialog().window!!.decorView
                waitUntil { "White" in shownTexts(sheet) }
                // The variant is chosen by clicking the nearest clickable ancestor of its "White"
                // text.
                generateSequence<View>(views(sheet, TextView::class.java).first { it.text.toString() == "White" }) { it.parent as? View }
                    .first { it.hasOnClickListeners() }.performClick()
                val alarm = sheet.findViewById<View>(R.id.stock_alarm_button)
                // Logged out, the alarm button must start LoginActivity instead of setting the
                // alarm.
                UserSession.customerId = ""
                alarm.performClick()
                assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
                UserSession.customerId = "1001"
                // Logged in, the first tap adds the alarm on the server; the second finds it there
                // and gets alarm_exists.
                alarm.performClick()
                waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.success_message_add_stock_alarm) }
                alarm.performClick()
                waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.alarm_exists) }
            }
        } finally {
            setStockAlarmTag(null)
        }
    }

    @Test
    fun theCommentsButtonAndATappedCommentOpenThePageOfAllComments() = open("p1", titleOf("p1")).use { controller ->
        val root = controller.get().window.decorView
        waitUntil { "My sister loved it." in shownTexts(root) }
        // The comments button is matched by its string resource among the shown buttons.
        val button = views(root, Button::class.java).first { it.isShown && it.text.toString() == context.getString(R.string.comments) }
        val comment = views(root, TextView::class.java).first { it.text.toString() == "My sister loved it." }
        // Both the button and a comment's text must open the same page.
        for (view in listOf(button, comment)) {
            generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            // That page lists all comments, both texts together.
            Robolectric.buildActivity(SlidableFeaturesActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().use { page ->
                waitUntil { shownTexts(page.get().window.decorView).any { "Fits perfectly and shines." in it && "My sister loved it." in it } }
            }
        }
    }

    /**
     * Reads a product's title from the getProducts service so tests can wait for it without
     * writing it out.
     */
    private fun titleOf(id: String) = post("getProducts", "ProductId=$id").getJSONArray("data").getJSONObject(0).getString("title")
}
