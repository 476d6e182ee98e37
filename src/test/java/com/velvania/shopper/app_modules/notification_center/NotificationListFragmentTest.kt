/*
 * Tests the notification list that MainActivity shows by default, over the app's Room database.
 * Each test first writes rows on a worker thread, then builds MainActivity and polls, idling the
 * main looper, until the list's text views read as expected. The lambda given to startShowing then
 * taps or long-presses rows and checks both the stored read flags and the screen. Row texts come
 * out as title then body for each notification, so two notifications give four strings.
 */
package com.velvania.shopper.app_modules.notification_center

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvania.burcutesettur.R
import com.velvania.shopper.MainActivity
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.ui.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

/** The notification centre as the app starts it: MainActivity's default tab, over the real Room database. */
@RunWith(RobolectricTestRunner::class)
class NotificationListFragmentTest {

    /**
     * The first argument is also the stored id: tests key rows by older.id and compare it with the
     * opened page's URL. receivedAt 1_000 against 2_000 is what puts newer above older in the
     * list.
     */
    private val older = NotificationModel("https://shop.example/campaign", "Campaign", "Autumn sale", receivedAt = 1_000)
    private val newer = NotificationModel("https://shop.example/product/7", "Back in stock", "Your shoes are here", receivedAt = 2_000)
    /**
     * A getter, so every use calls getInstance again instead of the test holding one reference.
     */
    private val db get() = AppDataBase.getInstance(RuntimeEnvironment.getApplication())

    // Room refuses the main thread, which is the test's thread.
    private fun store(vararg notifications: NotificationModel) = thread { db.notificationDao().insert(*notifications) }.join()

    /** Stored rows: link -> read. */
    private fun stored(): Map<String, Boolean> {
        val rows = mutableMapOf<String, Boolean>()
        // Reads isRead as an integer column, 1 meaning read, on a joined thread for the same
        // reason as store, so rows is complete when returned.
        thread { db.query("SELECT id, isRead FROM notifications", null).use { while (it.moveToNext()) rows[it.getString(0)] = it.getInt(1) == 1 } }.join()
        return rows
    }

    /**
     * Idles the main looper before each check so posted UI and LiveData work runs, then sleeps 10
     * ms to give background threads time; throws "timed out" after 20 seconds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first, so strings come out in layout order: for the list, each row's title before its
     * body, rows top to bottom.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Waits until the list shows exactly these strings in this order before running test; use
     * closes the controller afterwards.
     */
    private fun startShowing(vararg rows: String, test: (MainActivity, RecyclerView) -> Unit) =
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val list = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
            waitUntil { texts(list) == rows.toList() }
            test(controller.get(), list)
        }

    @Test
    fun listsStoredNotificationsNewestFirst() {
        store(older, newer)
        startShowing("Back in stock", "Your shoes are here", "Campaign", "Autumn sale") { _, _ -> }
    }

    @Test
    fun showsEmptyViewWithoutNotifications() {
        // With no rows stored, the only text in the list is the empty-state message.
        startShowing("You have no notifications") { _, _ -> }
    }

    @Test
    fun tapMarksReadAndOpensLink() {
        store(older, newer)
        startShowing("Back in stock", "Your shoes are here", "Campaign", "Autumn sale") { activity, list ->
            list.getChildAt(1).performClick()
            // Only the tapped notification turns read; the untouched newer row must stay false.
            waitUntil { stored() == mapOf(older.id to true, newer.id to false) }
            val page = activity.supportFragmentManager.findFragmentByTag("link") as WebViewFragment
            assertEquals(older.id, page.url)
        }
    }

    @Test
    fun longPressDeletes() {
        store(older, newer)
        startShowing("Back in stock", "Your shoes are here", "Campaign", "Autumn sale") { _, list ->
            list.getChildAt(0).performLongClick()
            val selector = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals(listOf("Delete", "Mark as read"), selector.items.map { it.toString() })
            selector.clickOnItem(0)
            // Deleting removes the newer row from the database and from the list, leaving only the
            // older pair of texts.
            waitUntil { stored() == mapOf(older.id to false) && texts(list) == listOf("Campaign", "Autumn sale") }
        }
    }

    @Test
    fun longPressMarksRead() {
        store(newer)
        startShowing("Back in stock", "Your shoes are here") { _, list ->
            val title = { list.getChildAt(0).findViewById<TextView>(R.id.notification_title) }
            // An unread notification's title is drawn bold.
            assertEquals(Typeface.BOLD, title().typeface.style)
            list.getChildAt(0).performLongClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
            // The typeface may be null once read, so the check accepts anything but an explicit
            // bold.
            waitUntil { stored() == mapOf(newer.id to true) && title().typeface?.isBold != true }
        }
    }
}
