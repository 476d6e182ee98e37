/*
 * Builds the product screen's lists in code. SimpleAdapter makes each row's view once with create
 * and refills it with bind, and most adapters here supply only those two and a count. The product
 * lists under the product nest a horizontal list of cards in each row, using a quick-adapter card
 * class that a text-only variant reuses by overriding convert. Taps go out through a lambda or
 * listener interface handed in at construction, so the screen decides what a tap does.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppConfig
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.preparePriceText
import org.json.JSONArray
import org.json.JSONObject

/** A list of views built in code: create makes a row's view, bind fills it. */
abstract class SimpleAdapter<V : View> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Called once per view holder; the view it returns is reused for other positions, so anything
     * tied to a position belongs in bind.
     */
    abstract fun create(parent: ViewGroup): V
    /**
     * Must set every property that depends on the row, click listeners included, since a recycled
     * view still carries the previous row's state.
     */
    abstract fun bind(view: V, position: Int)

    /**
     * viewType is ignored: all rows share one view type, so every row of an adapter comes from the
     * same create.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(create(parent)) {}

    /**
     * The cast holds because each holder's itemView is the V that create made.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView as V, position)
}

/**
 * Shared row for the text-only adapters; the padding values are pixels, as setPadding takes them.
 */
private fun text(parent: ViewGroup) = TextView(parent.context).apply { setPadding(24, 16, 24, 16) }

/** Variants as chips: the selected one (by type) bold, those out of stock struck through; a tap picks one. */
open class VariantAdapter(private val selected: String?, private val list: List<VariantItem>?, private val onClick: (VariantItem) -> Unit) : SimpleAdapter<TextView>() {
    /**
     * A null list counts as empty, so bind, which asserts the list is non-null, is never reached
     * for it.
     */
    override fun getItemCount() = list?.size ?: 0
    override fun create(parent: ViewGroup) = text(parent).apply { setBackgroundResource(R.drawable.tag_badge) }
    override fun bind(view: TextView, position: Int) {
        val variant = list!![position]
        view.text = variant.type
        // Bold when the item marks itself selected or when its type equals the selected string
        // passed in; either one is enough.
        view.setTypeface(null, if (variant.selected || variant.type == selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        // Sets or clears only the strike-through bit and keeps the other paint flags. Clearing
        // matters because a recycled view may still be struck through from an earlier row.
        view.paintFlags = if (variant.in_stock) view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() else view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        view.setOnClickListener { onClick(variant) }
    }
}

/** The second-level variants of the picked variant. */
class SubVariantAdapter(selected: String?, list: List<VariantItem>?, onClick: (VariantItem) -> Unit) : VariantAdapter(selected, list, onClick)

/** Told which pager image was tapped. */
fun interface ImageClickListener { fun onImageSelected(position: Int) }

/** The product's pictures in the pager (big, else small); a tap opens the gallery. */
class ImagePagerAdapter(private var list: ArrayList<ProductImageItem>, val type: Type, private val listener: ImageClickListener) : SimpleAdapter<ImageView>() {
    enum class Type { Detail }

    fun setImages(list: ArrayList<ProductImageItem>) { this.list = list; notifyDataSetChanged() }

    override fun getItemCount() = list.size
    override fun create(parent: ViewGroup) = ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    override fun bind(view: ImageView, position: Int) {
        // Uses the big picture's address when there is one, else the small one; the same address
        // becomes the content description.
        val url = list[position].big ?: list[position].small
        view.contentDescription = url
        Glide.with(view).load(url).into(view)
        view.setOnClickListener { listener.onImageSelected(position) }
    }
}

/** Product lists under the product: a title and its products side by side; a tap opens one. */
class ProductDetailShowcaseParentAdapter(private val list: ArrayList<ProductDetailShowcaseModel>, private val onClick: (ProductItem) -> Unit) : SimpleAdapter<LinearLayout>() {
    override fun getItemCount() = list.size
    /**
     * The order matters: bind reads child 0 as the title and child 1 as the horizontal list.
     */
    override fun create(parent: ViewGroup) = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        addView(text(parent))
        addView(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) })
    }
    override fun bind(view: LinearLayout, position: Int) {
        val model = list[position]
        // A row hides only when its list has finished loading and came back empty; a row still
        // loading stays visible even with no products.
        view.visibility = if (model.isReady && model.list.isEmpty()) View.GONE else View.VISIBLE
        (view.getChildAt(0) as TextView).text = model.title
        (view.getChildAt(1) as RecyclerView).adapter = ProductDetailShowcaseVariantAdapter(model.list).apply {
            setOnItemClickListener { _, _, i -> onClick(model.list[i]) }
        }
    }
}

/** Products as cards: picture, title and price (priced as the product's screen prices it: with VAT where it shows VAT, else "+ VAT"). */
open class ProductDetailShowcaseVariantAdapter(list: List<ProductItem>) : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_product_card, list) {
    override fun convert(helper: BaseViewHolder, item: ProductItem) {
        val view = helper.itemView
        // Example: display_vat "0" outside VipBrands gives withVat false, so the bare price_sell
        // is shown and the flag asks for the VAT note. With "1", Tool.addVat adds the VAT and the
        // note is dropped.
        val withVat = item.display_vat == "1" || AppConfig.isCurrentApp(AppConfig.AppId.VipBrands)
        val price = if (withVat) Tool.addVat(item.price_sell, item.vat) else item.price_sell
        view.findViewById<TextView>(R.id.product_card_title).text = item.title
        view.findViewById<TextView>(R.id.product_card_price).text = preparePriceText(price, item.target_currency, !withVat, view.context)
        view.findViewById<ImageView>(R.id.product_card_image).let { Glide.with(it).load(item.image?.small).into(it) }
    }
}

/** Products as text chips (their first variant's name), no picture. */
class ProductDetailShowcaseTextVariantAdapter(list: List<ProductItem>) : ProductDetailShowcaseVariantAdapter(list) {
    override fun convert(helper: BaseViewHolder, item: ProductItem) {
        // Runs the card's full binding first. The two lines after it must come later, or super
        // would write the title back.
        super.convert(helper, item)
        helper.itemView.findViewById<TextView>(R.id.product_card_title).text = item.variant_name ?: item.title
        // GONE also frees the image's space, so the card is text only.
        helper.itemView.findViewById<View>(R.id.product_card_image).visibility = View.GONE
    }
}

/** The product's labels; a tap lists the products under the label. */
class ProductDetailAuthorAdapter(val sessionId: String, private val names: ArrayList<String>, private val listener: AuthorListener) : SimpleAdapter<TextView>() {
    interface AuthorListener { fun onAuthorClick(author: String) }

    override fun getItemCount() = names.size
    override fun create(parent: ViewGroup) = text(parent).apply { setTextColor(Color.BLUE) }
    override fun bind(view: TextView, position: Int) {
        view.text = names[position]
        // Passes the label text itself, so the listener receives the name exactly as shown.
        view.setOnClickListener { listener.onAuthorClick(names[position]) }
    }
}

/** The product's features: name and value per row. */
class ProductDetailFilterAdapter(private val items: List<ProductDetailFilterItem>) : SimpleAdapter<TextView>() {
    override fun getItemCount() = items.size
    override fun create(parent: ViewGroup) = text(parent)
    override fun bind(view: TextView, position: Int) { view.text = "${items[position].name}: ${items[position].value}" }
}
