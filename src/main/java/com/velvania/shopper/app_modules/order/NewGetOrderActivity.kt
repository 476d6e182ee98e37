/*
 * Lists the user's orders for a time range picked in a sliding filter panel, and lets the user
 * open an order or reorder its items. onCreate builds the range list, loads the first range and
 * wires the listeners. fetchOrders replaces or appends to the shared orders list and can chain one
 * archive request. updateOrderList then sorts, refreshes the adapter and forwards a refreshed
 * order to a waiting detail page. An OrderUpdateEvent on the event bus reruns the fetch for the
 * saved range. Filter bounds are in epoch seconds, and the chosen spinner position is saved under
 * "position".
 */
package com.velvania.shopper.app_modules.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppSettings
import com.velvania.shopper.MainActivity
import com.velvania.shopper.UserSession
import com.velvania.shopper.analytics.AnalyticsTracker
import com.velvania.shopper.binding.EmptyOrdersBinding
import com.velvania.shopper.binding.OrderActivityBinding
import com.velvania.shopper.custom_views.AppFonts
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.OrderDetailEvent
import com.velvania.shopper.events.OrderUpdateEvent
import com.velvania.shopper.model.OrderDetailItem
import com.velvania.shopper.model.OrderItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.ui.webview.WebViewFragment
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.onItemSelected
import com.velvania.shopper.util.withTypeFace

import java.util.Calendar
import java.util.Date

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.json.JSONArray
import org.json.JSONObject

class NewGetOrderActivity : BaseActivity() {

    /**
     * Horizontal offset used to slide the filter panel in and out; it is read once in onCreate
     * from the panel's width at that moment.
     */
    private var panelWidth = 0f

    private lateinit var binding: OrderActivityBinding

    /**
     * Backing data for the adapter; each change here is followed by notifyDataSetChanged so the
     * rows match the list.
     */
    private val orders = ArrayList<OrderItem>()
    private val tag = NewGetOrderActivity::class.java.simpleName
    /**
     * Index 0 is the last thirty days, index 1 the last six months, then one entry per calendar
     * year, newest first. initFilterSpinner must fill it before onCreate reads filterTimes[0].
     */
    private val filterTimes = ArrayList<FilterTime>()
    /**
     * Id of the order an OrderUpdateEvent asked about; blank means no detail page is waiting for a
     * refreshed copy.
     */
    private var selectedOrderId = ""

    /**
     * Reorder callback: each detail item goes out as its own one-item addToCart request, so an
     * order with three items makes three cart calls and can show three snackbars or toasts.
     */
    private val adapter = NewGetOrderAdapter(orders) { order ->
        Logger.debug(tag, order.orderDetails.toString())
        orderDetails = order.orderDetails
        orderDetails?.forEach {
            addToCart(arrayListOf(it))
        }
    }

    /**
     * Details of the order most recently chosen for reorder; only the adapter callback sets it.
     */
    private var orderDetails: ArrayList<OrderDetailItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_new_get_orders,
            contentBinding.contentContainer,
            false
        )
        setRootView(binding.root)
        panelWidth = binding.filterPanel.width.toFloat()
        AnalyticsTracker.trackScreen("siparisler")
        setToolbarTitle(getString(R.string.my_orders), true)
        setRightAction(getString(R.string.filter)) { showFilterPanel() }
        addDisposable(listenForOrderEvents())
        initRecyclerView()
        // initFilterSpinner has to run before the fetch below, which reads filterTimes[0]; the
        // first load is the thirty-day range without the archive.
        initFilterSpinner()
        fetchOrders(
            filterTimes[0].startTime,
            filterTimes[0].endTime,
            false,
            false
        )
        setListeners()
    }

    /**
     * Empties the list and the rows without sorting or setting the empty view; the fetch error
     * paths use it.
     */
    private fun clearOrders() {
        orders.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Slides the panel by panelWidth while fading it out, and sets GONE only when the 400 ms
     * animation ends. View.animate() returns the view's shared animator, so this listener replaces
     * any listener showFilterPanel set.
     */
    private fun hideFilterPanel() {
        binding.filterPanel.animate().run {
            translationX(panelWidth)
            alpha(0f)
            duration = 400L
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.filterPanel.visibility = View.GONE
                }
            })
        }
    }

    /**
     * With fetchArchive set, a second archive request starts after the first one succeeds. The
     * first results are shown at once, the archive results are appended to them, and the list is
     * sorted only after that second call. Times are in seconds.
     */
    private fun fetchOrders(
        filterStartTime: Long,
        filterEndTime: Long,
        fetchArchive: Boolean,
        isArchiveOrders: Boolean
    ) {
        // The orders2 flag picks both the service name and the status id list sent with it.
        val serviceName = if (UserSession.isOrders2Enabled) "getOrders2" else "getOrders"
        val map = ApiParams.baseParams().apply {
            if (UserSession.isOrders2Enabled) put(
                "OrderStatusId",
                "2,3,4,5,6,7,8,9,10,11,12,13"
            ) else put("OrderStatusId", "1,2,3,4,5,6,7,8,9")
            put("MobileOrderGetAllStatus", true)
            put("OrderDateTimeStart", filterStartTime)
            put("FetchReturnStatus", true)
            put("OrderDateTimeEnd", filterEndTime)
        }
        // Only the archive call carries Archive=1, and it goes through a service built by
        // createService(24L) instead of the default one.
        if (isArchiveOrders) {
            map["Archive"] = "1"
        }

        val service = if (isArchiveOrders) {
            ApiServiceFactory.createService(24L)
        } else {
            ApiServiceFactory.getService()
        }

        val call = service.getOrders(map, serviceName)
        fetchServiceWithErrorHandling(call) { result ->
            when (result) {
                is Result.Success -> {
                    val items = result.data.data
                    Logger.debug(
                        tag,
                        "Siparişler başarılı bir şekilde çekildi. Bu sorguda çekilen: ${items?.size ?: 0}, toplam: ${orders.size} adet sipariş bulunuyor. "
                    )

                    // A normal call replaces the list and the archive call appends to it. After a
                    // chained fetch the list holds the first call's orders followed by the archive
                    // orders, unsorted until updateOrderList.
                    if (!isArchiveOrders) {
                        orders.clear()
                    }

                    items?.let { orders.addAll(it) }
                    adapter.notifyDataSetChanged() // the rows shown are the list's while the archive loads

                    // Recursing with fetchArchive false limits the chain to one archive request.
                    // updateOrderList runs only at the end of the chain, so sorting, the empty
                    // view and detail forwarding wait for the archive data.
                    if (fetchArchive) {
                        fetchOrders(
                            filterStartTime,
                            filterEndTime,
                            fetchArchive = false,
                            isArchiveOrders = true
                        )
                        Logger.debug(tag, "Arşiv siparişleri çekilecek.")
                    } else {
                        Logger.debug(tag, "Tüm siparişler çekildi ve listelenecek.")
                        updateOrderList()
                    }
                }

                is Result.Error -> {
                    // A REQUEST_ERROR clears the list and re-enables the spinner but skips
                    // updateOrderList, so no empty view is set and selectedOrderId stays pending.
                    // Other errors go through updateOrderList with an empty list. In both cases, a
                    // failed archive call also discards the orders the first call added.
                    if (result.errorCode == "REQUEST_ERROR") {
                        Logger.error(tag, "siparişlerin yüklenmesi serivisi failure : ${result.message}")
                        binding.timeFilterView.isEnabled = true
                        clearOrders()
                        hideProgress()
                    } else {
                        Logger.error(tag, "Siparişler çekilemedi. false : ${result.message}")
                        clearOrders()
                        updateOrderList()
                    }
                }
            }
        }
    }

    /**
     * Finishes a load: it sorts newest first (a list of 0 or 1 items needs no sort), inflates a
     * fresh empty view each time, re-enables the spinner and hides progress.
     */
    private fun updateOrderList() {
        if (orders.size > 1) {
            orders.sortWith(OrderDateComparator())
        }
        adapter.notifyDataSetChanged()
        val parent  = binding.ordersRecyclerView.parent as ViewGroup
        val emptyBinding = DataBindingUtil.inflate<EmptyOrdersBinding>(layoutInflater, R.layout.empty_orders, parent, false)
        adapter.setEmptyView(emptyBinding.root)
        binding.timeFilterView.isEnabled = true
        hideProgress()

        // The detail page that raised the OrderUpdateEvent receives the refreshed order through
        // OrderDetailEvent. The id is cleared even when no order matches, so each event leads to
        // at most one post.
        if (selectedOrderId.isNotBlank()) {
            orders.find { it.orderId == selectedOrderId }?.let {
                Logger.debug(
                    tag,
                    "Servis sorgusundan dönen güncel order detay nesnesi rx ile detay sayfasına gönderiliyor..."
                )
                EventBus.post(OrderDetailEvent(it))
            }
            selectedOrderId = ""
        }

        // needsRefresh is reset before logging, so the analytics event is logged once each time
        // the flag is set.
        if (needsRefresh) {
            needsRefresh = false
            FirebaseAnalytics.getInstance(this).logEvent("siparislerim_hazir", null)
        }
    }

    /**
     * Reloads the list when an order changes elsewhere. subscribeOn(io) moves the subscription to
     * a background thread, and observeOn(mainThread) brings each event back, so the fetch and the
     * view updates run on the UI thread.
     */
    private fun listenForOrderEvents(): Disposable {
        return EventBus.listen(OrderUpdateEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { orderEvent: OrderUpdateEvent ->
                showLoading()
                selectedOrderId = orderEvent.orderId
                // Whether the archive is fetched follows the spinner's current position, while the
                // range comes from the position saved in Share, which defaults to 0.
                val isFetchArchive = binding.timeFilterView.selectedItemPosition != 0
                fetchOrders(
                    filterTimes[Share.getInt("position", 0)].startTime,
                    filterTimes[Share.getInt("position", 0)].endTime,
                    isFetchArchive,
                    false
                )
            }
    }

    private fun initRecyclerView() {
        with(binding.ordersRecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NewGetOrderActivity)
            adapter = this@NewGetOrderActivity.adapter
        }
    }

    private fun setListeners() {
        // When a detail URL template is set, its literal ${order_code} and ${customer_email}
        // placeholders are replaced and the page opens in a web view; a null order code becomes an
        // empty string. With an empty template, the native OrderDetailFragment opens instead.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { orderItem ->
                if (AppSettings.orderDetailUrl.isNotEmpty()) {
                    val url = AppSettings.orderDetailUrl
                        .replace("\${order_code}", orderItem.orderCode ?: "")
                        .replace("\${customer_email}", UserSession.email)
                    addFragment(
                        supportFragmentManager,
                        WebViewFragment.newInstance(url),
                        "WebViewFragment"
                    )
                } else {
                    addFragment(
                        supportFragmentManager,
                        OrderDetailFragment.newInstance(orderItem),
                        "OrderDetailFragment"
                    )
                }
            }
        }

        binding.filterCloseButton.setOnClickListener {
            hideFilterPanel()
        }
    }


    /**
     * Sends one cart line built only from the list's first item. Other items are ignored, and an
     * empty list throws NoSuchElementException from first(). The line is wrapped in a one-element
     * JSON array under "data".
     */
    fun addToCart(data: ArrayList<OrderDetailItem>) {
        val params = ApiParams.baseParams().apply {
            val jsonObject = JSONObject().apply {
                put("customer_id", UserSession.customerId)
                put("product_id", data.first().productId)
                put("variant_id", data.first().subProductId)
                put("count", data.first().quantity)
                put("cart_index", "-1")
                put("personalization", data.first().personalization)
            }

            val jsonArray = JSONArray().apply {
                put(jsonObject)
            }

            put("data", jsonArray)
            put("new", true)
            put("FetchLocation", true)
        }

        val service = ApiServiceFactory.getService()
        val call = service.addCartItem(params)
        call.enqueue(object : Callback<AddToCardResponseItem> {
            override fun onResponse(
                call: Call<AddToCardResponseItem>,
                response: Response<AddToCardResponseItem>
            ) {
                // Only an explicit success=true counts. A null body or a false flag falls to the
                // toast, whose text is the API message, or empty when the body has none.
                if (response.body()?.success == true) {
                    try {
                        Thread.sleep(100)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val snackbar = Snackbar.make(
                        findViewById<View>(android.R.id.content),
                        getString(R.string.product_added_cart),
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.setDuration(Snackbar.LENGTH_LONG)
                    snackbar.setAction(getString(R.string.go_to_cart)) { openBasket(it) }
                    snackbar.show()
                } else {
                    val errorMessage = response.body()?.message?.let {
                        getApiMessage(it)
                    } ?: ""

                    Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_LONG).show()
                }
            }

            // Network failures are only logged; the user sees no message.
            override fun onFailure(call: Call<AddToCardResponseItem>, t: Throwable) {
                val errorMessage = t.message
                Logger.error(tag, errorMessage ?: "Add Cart Interactor failed.")
            }
        })
    }

    /**
     * Opens MainActivity and passes the basket menu id under will_menu_navigate.
     */
    private fun openBasket(view: View) {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("will_menu_navigate", R.id.basket)
        }
        startActivity(intent)
    }

    /**
     * Builds filterTimes and binds them to the spinner. The spinner stays disabled until
     * updateOrderList or a REQUEST_ERROR enables it again.
     */
    private fun initFilterSpinner() {
        binding.timeFilterView.isEnabled = false
        val today = Calendar.getInstance()
        val thirtyDaysAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -30) }
        val sixMonthsAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -6) }

        // Calendar years newest first: from next year (only an end bound) down to 2024, then the fixed list.
        val newerYears = (today.get(Calendar.YEAR) + 1 downTo 2024).map {
            "$it" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.$it") as Date }
        }
        val dates = newerYears + listOf(
            "2023" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2023") as Date },
            "2022" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2022") as Date },
            "2021" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2021") as Date },
            "2020" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2020") as Date },
            "2019" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2019") as Date },
            "2018" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2018") as Date },
            "2017" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2017") as Date },
            "2016" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2016") as Date },
            "2015" to Calendar.getInstance().apply { time = Toolkt.sdf.parse("01.01.2015") as Date }
        )

        // Epoch milliseconds become whole seconds by integer division, so 86,400,500 ms gives
        // 86,400 s, the unit fetchOrders sends.
        val todayInSecond = today.timeInMillis.div(1000)
        val thirtyDaysInSecond = thirtyDaysAgo.timeInMillis.div(1000)
        val sixMonthsInSecond = sixMonthsAgo.timeInMillis.div(1000)
        // timestamps[i] is the start of dates[i], so the values fall from next year's start
        // downward.
        val timestamps = dates.map { it.second.timeInMillis.div(1000) }

        filterTimes.apply {
            add(FilterTime(getString(R.string.order_thirty_days), thirtyDaysInSecond, todayInSecond))
            add(FilterTime(getString(R.string.order_six_months),  sixMonthsInSecond, todayInSecond))

            // Starts at 1 because each year's range ends where the next newer year begins. For
            // example, "2022" covers 01.01.2022 to 01.01.2023, and next year is only ever used as an
            // end bound.
            for (i in 1 until timestamps.size) {
                // Years from four years ago back are always listed, newer ones only once they have started
                if (i > 4 || todayInSecond > timestamps[i]) {
                    // Entry i spans timestamps[i] to timestamps[i-1]. With ten starts, indices 1
                    // to 9 give nine year ranges, and index 0 appears only as the end bound of
                    // index 1.
                    add(FilterTime(dates[i].first, timestamps[i], timestamps[i - 1]))
                }
            }


        }
        Logger.debug(tag, "Filtre zamanları -> $filterTimes")
        // The spinner rows use the medium font and keep the order of filterTimes, so a spinner
        // position indexes filterTimes directly.
        val spinnerData = filterTimes.map { withTypeFace(it.name, AppFonts.medium) }
        val spinnerAdapter = ArrayAdapter(
            this,
            R.layout.item_order_time_item,
            spinnerData
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        binding.timeFilterView.adapter = spinnerAdapter
        // Any range other than the thirty-day one also fetches the archive. The position is saved
        // so listenForOrderEvents can reload the same range.
        binding.timeFilterView.onItemSelected { _, _, filterPosition, _ ->
            showLoading()
            binding.timeFilterView.isEnabled = false
            fetchOrders(
                filterTimes[filterPosition].startTime,
                filterTimes[filterPosition].endTime,
                filterPosition != 0,
                false
            )
            Share.put("position", filterPosition)
            hideFilterPanel()
        }
    }

    /**
     * Mirrors hideFilterPanel: the panel becomes visible as the animation starts, so the fade-in
     * and the slide to -panelWidth can be seen. This listener again replaces the one on the shared
     * animator.
     */
    private fun showFilterPanel() {
        binding.filterPanel.animate().run {
            translationX(-panelWidth)
            alpha(1f)
            duration = 400L
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    binding.filterPanel.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Back pops a fragment from the back stack when there is one, and only finishes the activity
     * when the stack is empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * One spinner choice: a display name plus start and end bounds in epoch seconds. toString
     * feeds the debug log of all filters.
     */
    inner class FilterTime(val name: String, val startTime: Long, val endTime: Long) {
        override fun toString(): String {
            return "name : $name , startTime : $startTime , endTime : $endTime"
        }
    }
}
