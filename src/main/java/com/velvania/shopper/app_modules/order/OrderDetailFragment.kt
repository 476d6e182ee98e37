/*
 * Shows one order as a header line and a bound row per order line, inside a white scroll view. The
 * order travels as Gson JSON in the arguments. show rebuilds every view from an OrderItem, first
 * at creation and then whenever an OrderDetailEvent brings the same order id. The event
 * subscription lives only as long as the view.
 */
package com.velvania.shopper.app_modules.order

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.velvania.burcutesettur.R
import com.velvania.shopper.binding.OrderDetailBindingBase
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.OrderDetailEvent
import com.velvania.shopper.model.OrderItem
import com.velvania.shopper.util.loadUrl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** One order: its code and status, then a row per line. A reloaded copy (OrderDetailEvent) replaces it. */
class OrderDetailFragment : Fragment() {

    companion object {
        fun newInstance(order: OrderItem) = OrderDetailFragment().apply {
            // Stored as JSON in the arguments, so the order is still there when the fragment is
            // recreated.
            arguments = Bundle().apply { putString("order", Gson().toJson(order)) }
        }
    }

    private var updates: Disposable? = null
    private lateinit var lines: LinearLayout
    private lateinit var order: OrderItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lines = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Runs before the subscription so that order is already set when the first event's id is
        // compared.
        show(Gson().fromJson(requireArguments().getString("order"), OrderItem::class.java))
        updates = EventBus.listen(OrderDetailEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it.order.orderId == order.orderId) show(it.order) }
        // Opaque and clickable: it lies over the order list.
        return ScrollView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(lines)
        }
    }

    private fun show(order: OrderItem) {
        this.order = order
        // Clears the previous header and rows, so a reload replaces them instead of appending.
        lines.removeAllViews()
        lines.addView(TextView(requireContext()).apply {
            text = "${order.orderCode} · ${order.orderStatus}"
            textSize = 18f
            setPadding(24, 24, 24, 24)
        })
        order.orderDetails?.forEach { line ->
            val row = DataBindingUtil.inflate<OrderDetailBindingBase>(layoutInflater, R.layout.item_order_detail, lines, true)
            row.setItem(line)
            // Drops trailing zeros without scientific notation: 2.0 shows as 2, 1.50 as 1.5, and
            // 10.0 as 10 rather than 1E+1.
            val quantity = line.quantity?.toBigDecimal()?.stripTrailingZeros()?.toPlainString()
            row.firstInfoText.text = getString(R.string.order_quantity, quantity)
            row.secondInfoText.text = getString(R.string.order_variant, line.subProductId)
            // Null when there is no personalization text, which leaves the view empty.
            row.thirdInfoText.text = line.personalization?.takeIf { it.isNotEmpty() }
                ?.let { getString(R.string.order_personalization, it) }
            row.evaluateTheProduct.visibility = View.GONE
            row.photo.loadUrl(line.imageUrl ?: "")
        }
    }

    override fun onDestroyView() {
        // Stops updates once the view is gone, so show never runs on removed views.
        updates?.dispose()
        super.onDestroyView()
    }
}
