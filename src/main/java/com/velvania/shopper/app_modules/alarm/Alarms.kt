/*
 * Sends price and stock alarms for a product to the shop's alarm endpoint and reports the outcome.
 * Both paths go through postAlarm, which adds the customer, product and variant to the parameters
 * and calls back on the main thread. AlarmHelper posts a stock alarm and tells its activity if
 * that activity is an AlarmCallback. AddPriceAlarmFragment builds a small form, takes the wanted
 * price and tells the AlarmListener given to newInstance.
 */
package com.velvania.shopper.app_modules.alarm

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.velvania.shopper.ApiParams
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.response.MessageResponse
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Told when a price alarm was set (message: the server's). */
interface AlarmListener { fun onPriceAlarmAdded(message: String) }

/** Told when a stock alarm was set. */
interface AlarmCallback { fun onStockAlarmAdded(message: String) }

/** Posts an alarm (addPriceAlarm, addStockAlarm) for the product; a failure is shown as a toast. */
private fun postAlarm(activity: Activity, service: String, data: AddAlarmData, extra: Map<String, Any>, onAdded: (String) -> Unit): Disposable =
    ApiServiceFactory.getService().alarm(service, ApiParams.baseParams().apply {
        // A missing product or variant id is sent as an empty string rather than left out.
        put("ProductId", data.productId ?: "")
        put("VariantId", data.subProductId ?: "")
        // Applied last, so an extra key with the same name as one above replaces it.
        putAll(extra)
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ r: MessageResponse -> if (r.success) onAdded(getApiMessage(r.message)) else Toast.makeText(activity, getApiMessage(r.message), Toast.LENGTH_SHORT).show() },
            { Toast.makeText(activity, it.message ?: "", Toast.LENGTH_SHORT).show() })

/** Sets stock alarms; the activity, an AlarmCallback, is told when one is set. */
class AlarmHelper(private val activity: Activity) {
    fun addAlarm(d: AddAlarmData) {
        // The stock alarm needs no extra parameters. If the activity does not implement
        // AlarmCallback, a set alarm goes unreported.
        postAlarm(activity, "addStockAlarm", d, emptyMap()) { (activity as? AlarmCallback)?.onStockAlarmAdded(it) }
    }
}

/** Asks for the price the customer waits for and sets a price alarm at it. */
class AddPriceAlarmFragment : Fragment() {
    /**
     * These defaults hold until newInstance replaces them with the product's data and the
     * listener.
     */
    private var data = AddAlarmData()
    private var listener: AlarmListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val price = EditText(context).apply {
            // Accepts digits with a decimal point but no sign; the field starts at the current
            // price.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText(data.currentPrice.toString())
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
            // Clickable so touches on the form are not passed on to views underneath.
            isClickable = true
            addView(TextView(context).apply { text = "${data.currentPrice} ${data.currency ?: ""}" })
            addView(price)
            addView(Button(context).apply {
                text = context.getString(android.R.string.ok)
                setOnClickListener {
                    // The price is sent as typed, without parsing, so an emptied field sends an
                    // empty string. Each tap posts a new request.
                    postAlarm(requireActivity(), "addPriceAlarm", data,
                        mapOf("Price" to price.text.toString(), "Currency" to (data.currency ?: ""), "VatIncluded" to data.vatIncluded)) {
                        listener?.onPriceAlarmAdded(it)
                    }
                }
            })
        }
    }

    companion object {
        fun newInstance(data: AddAlarmData, listener: AlarmListener) = AddPriceAlarmFragment().also { it.data = data; it.listener = listener }
    }
}
