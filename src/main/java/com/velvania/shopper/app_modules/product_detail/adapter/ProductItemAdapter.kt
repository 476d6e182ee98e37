package com.velvania.shopper.app_modules.product_detail.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The quantities a product can be bought in; a tap picks one (a null entry is the loading row). */
class ProductItemAdapter(private var items: ArrayList<String?>, private val listener: ProductItemAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ProductItemAdapterListener { fun onQuantitySelected(position: Int) }

    fun setItems(items: ArrayList<String?>) { this.items = items; notifyDataSetChanged() }

    /** The loading row is done: the list is shown again. */
    fun finishLoading() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24); textSize = 16f }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position] ?: "…"
        // The position shown: after the loading row goes, the list's update may wait for a layout that does not come.
        holder.itemView.setOnClickListener { holder.layoutPosition.takeIf { it in items.indices }?.let(listener::onQuantitySelected) }
    }

    override fun getItemCount(): Int = items.size
}
