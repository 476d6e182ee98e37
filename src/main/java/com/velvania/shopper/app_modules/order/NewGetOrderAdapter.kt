/*
 * Binds order rows for a BaseQuickAdapter list. Each row shows the order through data binding, a
 * product count with the order status, a second product image, a count badge and a reorder button.
 * The button's visibility follows the AppSettings flag, and a click on it hands the row's order to
 * the listener passed to the constructor.
 */
package com.velvania.shopper.app_modules.order

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.binding.ItemNewGetOrderBinding
import com.velvania.shopper.model.OrderItem
import com.velvania.shopper.util.loadUrl

class NewGetOrderAdapter(
        private val items: ArrayList<OrderItem>,
        private var onOrderSelectedListener: ((OrderItem) -> Unit)?
) : BaseQuickAdapter<OrderItem, NewGetOrderAdapter.CustomViewHolder>(
        R.layout.item_new_get_order,
        items
) {

    inner class CustomViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * DataBindingUtil.bind returns a nullable binding, hence the safe calls throughout
         * convert.
         */
        val binding = DataBindingUtil.bind<ItemNewGetOrderBinding>(view)
    }


    /**
     * A null item or a null listener makes the click do nothing.
     */
    private fun onReorderClick(item: OrderItem?, adapter: BaseQuickAdapter<*, *>, view: View) {
        item?.let {
            onOrderSelectedListener?.invoke(it)
        }
    }

    override fun convert(helper: CustomViewHolder, item: OrderItem?) {
        helper.binding?.item = item

        // Orders without details count as 0 products. Example: 3 details show
        // multipleProductsView, circlePhotoFront and extraProductCount; 2 show only the first two;
        // 1 or 0 hide all three.
        val productSize = item?.orderDetails?.size ?: 0

        helper.binding?.multipleProductsView?.visibility = when (productSize > 1){
            true -> View.VISIBLE
            else -> View.GONE
        }
        helper.binding?.extraProductCount?.visibility = when (productSize > 2){
            true -> View.VISIBLE
            else -> View.GONE
        }

        helper.binding?.circlePhotoFront?.visibility = when (productSize >= 2){
            true -> View.VISIBLE
            else -> View.GONE
        }

        helper.binding?.productSummary?.text = "$productSize ${helper.itemView.context.getString(R.string.product)} ${item?.orderStatus}"

        if (productSize >= 2) {
            // Loads the second detail's image, falling back to an empty string when it has none.
            helper.binding?.circlePhotoFront?.loadUrl(item?.orderDetails?.getOrNull(1)?.imageUrl ?: "")
        }

        if (productSize > 2) {
            helper.binding?.extraProductCount?.text = "+${productSize - 1}"
        }

        // The cast throws if the button's background is not a GradientDrawable; setStroke gives it
        // a 2 px border in the app's main color.
        val drawable = helper.binding?.reorderButton?.background as GradientDrawable
        drawable.setStroke(2, helper.itemView.resources.getColor(R.color.app_main_color))
        // A null siparisiTekrarlaAktif (reorder) counts as off.
        if (AppSettings.siparisiTekrarlaAktif == true){
            helper.binding?.reorderButton?.visibility = View.VISIBLE
        }else {
            helper.binding?.reorderButton?.visibility = View.GONE
        }

        // Set on every bind, so a recycled row always reorders its current item.
        helper.binding?.reorderButton?.setOnClickListener{ onReorderClick(item, this, it) }
    }

}
