package com.velvania.shopper

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ScrollingView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.velvania.shopper.app_modules.order.OrderApiRepository
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.OrderReturnModel
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.base.LinkNavigator
import com.velvania.shopper.util.ConstantValues
import com.velvania.shopper.util.Share
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.shopserver.ShopServer
import java.io.File
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlin.concurrent.thread

/**
 * The app's start (README): starts the stand-in shop server, signs in its customer 1001, launches
 * MainActivity, the launcher, under Robolectric, prints the texts on screen (a picture as its address) and
 * saves a screenshot to target/screenshots/main.png. -Dsteps="step; step..." then acts as a user would,
 * printing the screen after each step: `tap <text>` (the first view showing that text or described by it
 * that a tap reaches), `hold <text>` (a long press),
 * `notify <title>=<link>` (stores a received notification), `pick <text>` (that item of
 * a shown spinner), `scroll` (the shown lists, pagers and pages to their end), `file <path>` (picked in the
 * picker the screen waits for, the storage permission it asked for granted), `back`, `share <key>=<value>` (a stored
 * setting; {server} is the server's URL; true and false are stored as Booleans), `setting <name>=<JSON>`
 * (sets AppSettings.<name>), `type <text>` (into the screen's first empty text field, else its first), `rate <stars>` (the shown rating bar), `product <id>` (opens
 * that product's screen as a product link does), `api <call> <args>` (an OrderApiRepository call, its answer
 * printed). A dialog shown over the screen is printed after it,
 * and the steps act in it first. An intent for another app (no component) is printed; stand-in apps
 * take a shared text and the AR and 3D viewers' VIEW intents; the phone supports AR.
 * Run as `mvn -B test -Dtest=AppStart`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val server = ShopServer.start(0)
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val activity get() = screens.last().get()
    private val top get() = dialog?.window?.decorView ?: activity.window.decorView

    @Test
    fun start() {
        ApiServiceFactory.baseUrl = server.baseUrl()
        UserSession.customerId = "1001"
        UserSession.email = "ayla@example.com"
        AppSettings.siparisiTekrarlaAktif = true
        // Stand-ins for a phone's apps that take a shared text and the AR and 3D viewers' VIEW intents.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "stand.in.share"; name = "stand.in.share.Send" } })
        for (viewerPackage in listOf(ConstantValues.AR_MODEL_PACKAGE, ConstantValues.THREED_VIEW_PACKAGE)) {
            val viewer = ComponentName(viewerPackage, "stand.in.Viewer")
            packages.addActivityIfNotPresent(viewer)
            packages.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        // The stand-in phone supports AR.
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_AR, true)
        screens.add(Robolectric.buildActivity(MainActivity::class.java).setup())
        settle()
        report("start")
        System.getProperty("steps").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val (verb, arg) = (step.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "tap" -> arg.replace("{server}", server.baseUrl()).let { shown ->
                    tapOf(onScreen { (it is TextView && it.text.toString() == shown || it.contentDescription?.toString() == shown) && tapOf(it) != null }!!)!!()
                }
                "hold" -> onScreen { it is TextView && it.text.toString() == arg }!!.let { view ->
                    generateSequence(view) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
                }
                "notify" -> arg.split("=", limit = 2).let { (title, link) ->
                    val notification = NotificationModel(link.replace("{server}", server.baseUrl()), title, "")
                    thread { AppDataBase.getInstance(activity).notificationDao().insert(notification) }.join()
                }
                "pick" -> (find(activity.window.decorView) { it is Spinner } as Spinner).let { spinner ->
                    spinner.setSelection((0 until spinner.count).first { spinner.adapter.getItem(it).toString() == arg })
                }
                "scroll" -> generateSequence { onScreen { it is ScrollingView && (it.canScrollVertically(1) || it.canScrollHorizontally(1)) } }
                    .take(5).forEach { it.scrollBy(100_000, 100_000); settle() }
                "file" -> shadowOf(activity).let { screen ->
                    val asked = screen.lastRequestedPermission
                    if (asked != null && asked.requestedPermissions.any { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
                        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
                        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                    }
                    screen.receiveResult(screen.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg))))
                }
                "back" -> dialog?.onBackPressed() ?: activity.onBackPressed()
                "product" -> LinkNavigator(activity as FragmentActivity).openLink("${server.baseUrl()}product/$arg", "AppStart")
                "share" -> arg.split("=", limit = 2).let { store(it[0], it[1].replace("{server}", server.baseUrl())) }
                "type" -> ((onScreen { it is EditText && it.text.isEmpty() } ?: onScreen { it is EditText }) as EditText).setText(arg)
                "rate" -> (onScreen { it is RatingBar && !it.isIndicator } as RatingBar).rating = arg.toFloat()
                "setting" -> arg.split("=", limit = 2).let { (name, json) ->
                    val setter = AppSettings::class.java.methods.first { it.name == "set" + name.replaceFirstChar(Char::uppercase) && it.parameterCount == 1 }
                    setter.invoke(AppSettings, Gson().fromJson(json, setter.genericParameterTypes[0]))
                }
                "api" -> arg.split(" ").let { args ->
                    val repository = OrderApiRepository()
                    val day = { date: String -> LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() }
                    val answer: Any? = when (args[0]) {
                        "getOrders" -> repository.getOrders().blockingGet()
                        "getOrdersByDate" -> repository.getOrdersByDate(day(args[1]), day(args[2])).blockingGet()
                        "getOrderReturn" -> repository.getOrderReturn(args[1]).blockingFirst()
                        "postOrderReturn" -> repository.postOrderReturn(OrderReturnModel(args[1], args[2], args[3].toDouble(), args.drop(4).joinToString(" "))).blockingFirst()
                        "postCargoTracking" -> MutableLiveData<Result<ClassicResponseItem>>().also { repository.postCargoTracking(args[1], args[2], args[3], it); settle() }.value
                        else -> throw IllegalArgumentException("unknown call: ${args[0]}")
                    }
                    println("[api] ${Gson().toJson(answer)}")
                }
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            settle()
            shadowOf(activity).nextStartedActivity?.let { intent ->
                if (intent.component == null) sent = intent else {
                    screens.add(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup())
                    settle()
                }
            }
            if (activity.isFinishing) screens.removeAt(screens.size - 1).destroy().also { settle() }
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
        dialog?.window?.decorView?.let { println("[dialog]"); printTexts(it) }
        ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
        ShadowToast.reset()
        generateSequence(sent) { it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) }.forEach {
            println("[intent] " + listOfNotNull(it.action, it.type, it.data, it.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" "))
        }
        sent = null
    }

    // An intent that the screen started for another app (no component), printed with the screen.
    private var sent: Intent? = null

    // The dialog shown over the current screen, if any.
    private val dialog get() = ShadowDialog.getShownDialogs().lastOrNull { d ->
        d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    // The view that passes the test, in the shown dialog first, else on the screen.
    private fun onScreen(test: (View) -> Boolean) = dialog?.window?.decorView?.let { find(it, test) } ?: find(activity.window.decorView, test)

    // A stored setting, in Share and in the TinyDB store (AppSettings reads both); "true"/"false" as booleans.
    private fun store(key: String, value: String) {
        val flag = value.toBooleanStrictOrNull()
        Share.put(key, flag ?: value)
        activity.getSharedPreferences("tiny_db", Context.MODE_PRIVATE).edit().apply {
            if (flag != null) putBoolean(key, flag) else putString(key, value)
        }.apply()
    }

    // What a tap on the view does: a click on the list item it stands in, else on the first of it and its parents
    // with a click handler; null when a tap reaches nothing.
    private fun tapOf(view: View): (() -> Unit)? {
        val item = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AbsListView }
        if (item != null) return { (item.parent as AbsListView).let { it.performItemClick(item, it.getPositionForView(item), 0) } }
        return generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }?.let { { it.performClick() } }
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
        if (view is ImageView) view.contentDescription?.let { println("[picture $it]") }
        if (view is WebView) view.url?.let { url ->
            println("[web $url]")
            if (url.startsWith(server.baseUrl())) println(runCatching { Html.fromHtml(URL(url).readText(), 0).toString() }
                .getOrElse { "(not served: $it)" }.replace(Regex("\\s+"), " ").trim())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
