package com.velvania.shopper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.base.LinkNavigator
import com.velvania.shopper.util.Share
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.shopserver.ShopServer
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The app's start (README): starts the stand-in shop server, signs in its customer 1001, launches
 * MainActivity, the launcher, under Robolectric, prints the texts on screen and saves a screenshot
 * to target/screenshots/main.png. -Dsteps="step; step..." then acts as a user would, printing the
 * screen after each step: `tap <text>` (the view showing that text), `pick <text>` (that item of
 * a shown spinner), `type <text>` (into the first shown text field), `scroll` (the shown lists to their end), `back`, `share <key>=<value>` (a stored
 * setting; {server} is the server's URL; true and false are stored as Booleans), `product <id>` (opens that product's screen as a product
 * link does). While a dialog (a sheet) shows, the steps act on it and its texts are printed too.
 * Run as `mvn -B test -Dtest=AppStart`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val server = ShopServer.start(0)
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val activity get() = screens.last().get()
    private val dialog get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
    private val top get() = dialog?.window?.decorView ?: activity.window.decorView

    @Test
    fun start() {
        ApiServiceFactory.baseUrl = server.baseUrl()
        UserSession.customerId = "1001"
        UserSession.email = "ayla@example.com"
        AppSettings.siparisiTekrarlaAktif = true
        screens.add(Robolectric.buildActivity(MainActivity::class.java).setup())
        settle()
        report("start")
        System.getProperty("steps").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val (verb, arg) = (step.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "tap" -> find(top) { it is TextView && it.text.toString() == arg }!!.let { view ->
                    generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
                }
                "pick" -> (find(activity.window.decorView) { it is Spinner } as Spinner).let { spinner ->
                    spinner.setSelection((0 until spinner.count).first { spinner.adapter.getItem(it).toString() == arg })
                }
                "type" -> (find(top) { it is EditText } as EditText).setText(arg)
                "scroll" -> generateSequence { find(top) { it is RecyclerView && it.canScrollVertically(1) } as RecyclerView? }
                    .take(5).forEach { it.scrollBy(0, 100_000); settle() }
                "back" -> dialog?.onBackPressed() ?: activity.onBackPressed()
                "product" -> LinkNavigator(activity as FragmentActivity).openLink("${server.baseUrl()}product/$arg", "AppStart")
                "share" -> arg.split("=", limit = 2).let { Share.put(it[0], it[1].toBooleanStrictOrNull() ?: it[1].replace("{server}", server.baseUrl())) }
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            settle()
            shadowOf(activity).nextStartedActivity?.let { intent ->
                screens.add(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup())
                settle()
            }
            if (activity.isFinishing) screens.removeAt(screens.size - 1).destroy()
            report(step)
        }
        val root = top.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: ${out.absolutePath}")
        server.stop()
    }

    // Runs the main thread until the app's server calls are done and nothing is due within a second (and a little
    // longer, for images).
    private fun settle() {
        var quiet = 0
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
            val due = next != 0L && next < SystemClock.uptimeMillis() + 1000
            quiet = if (ApiServiceFactory.client.dispatcher.runningCallsCount() == 0 && !due) quiet + 1 else 0
            if (quiet >= 15) break
        }
    }

    private fun report(step: String) {
        println("---- ${activity.javaClass.simpleName} after: $step")
        printTexts(activity.window.decorView)
        dialog?.let { println("-- sheet:"); printTexts(it.window!!.decorView) }
        ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
        ShadowToast.reset()
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        !view.isShown -> null
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is WebView) view.url?.let { url ->
            println("[web $url]")
            if (url.startsWith(server.baseUrl())) println(runCatching { Html.fromHtml(URL(url).readText(), 0).toString() }
                .getOrElse { "(not served: $it)" }.replace(Regex("\\s+"), " ").trim())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
