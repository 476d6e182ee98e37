package com.velvania.shopper.app_modules.product_detail

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvania.burcutesettur.R
import com.velvania.shopper.model.PersonalizationItem
import org.json.JSONArray
import org.json.JSONObject

/** Told which personalization field asks for an image. */
fun interface PersonalizationListener { fun onImageField(item: PersonalizationItem, position: Int) }

/** The personalization form: a text field per "text" item, an image button per "image_upload" item, labels as text. */
class PersonalizationAdapter(private val items: ArrayList<PersonalizationItem>, private val listener: PersonalizationListener) : SimpleAdapter<LinearLayout>() {
    private var priceListener: ProductDetailActivity.PriceListener? = null

    init {
        current = items
        // A field filled from outside (an uploaded photo) changes the price as a typed one does.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() = priceChanged() })
    }

    private fun priceChanged() { priceListener?.onPriceChanged(items.filter { !it.value.isNullOrEmpty() }.sumOf { it.price }) }

    /** The filled form: index, name and value of each field. */
    fun getFormData(): JSONArray? = JSONArray().apply { items.forEach { put(JSONObject().put("index", it.index).put("name", it.name).put("value", it.value ?: "")) } }

    fun setPriceListener(listener: ProductDetailActivity.PriceListener) { priceListener = listener }

    /** This form becomes the one that isValid checks. */
    fun makeCurrent() { current = items }

    override fun getItemCount() = items.size
    override fun create(parent: ViewGroup) = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
    override fun bind(view: LinearLayout, position: Int) {
        val item = items[position]
        view.removeAllViews()
        view.addView(TextView(view.context).apply { text = item.name })
        if (item.type == "label") return
        view.addView(if (item.type == "image_upload") Button(view.context).apply {
            text = item.value ?: view.context.getString(R.string.select)
            setOnClickListener { listener.onImageField(item, position) }
        } else EditText(view.context).apply {
            setText(item.value)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) { item.value = s?.toString(); priceChanged() }
            })
        })
    }

    companion object {
        private var current: List<PersonalizationItem>? = null

        /** Every required field of the form on screen is filled. */
        fun isValid(): Boolean = current?.all { !it.required || !it.value.isNullOrBlank() } ?: true
        fun release() { current = null }
    }
}
