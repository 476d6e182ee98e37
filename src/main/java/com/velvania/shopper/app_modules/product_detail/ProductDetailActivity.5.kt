package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmHelper
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.base.ui.BaseActivity
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.FavoriteEvent
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.toFixed
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ProductDetailActivity : BaseActivity(), ProductDetailView, AlarmListener,
    AlarmCallback, BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {
    private lateinit var product: ProductItem
    private var isDealShown = false
    private var selectedPosition: Int = 0
    private lateinit var presenter: ProductDetailPresenter
    private lateinit var flexLayoutManager: FlexboxLayoutManager
    private var binding: ProductDetailBinding? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var variantBinding2: ProductSheetDetailBinding? = null
    private var bottomBinding: PriceBinding? = null
    private var variantItems: List<VariantItem>? = null
    private var discountText: TextView? = null
    private var discountText2: TextView? = null
    private var colorDialog: BottomSheetDialog? = null
    private var isReviewsLoaded: Boolean = false
    private var sizeDialog: BottomSheetDialog? = null
    private var previousPage: String? = null
    private var previousPage2: String? = null
    private var hasFeature2Images = false
    private var bottomSheetShown = false
    private lateinit var alarmHelper: AlarmHelper
    private lateinit var favoriteHelper: FavoriteHelper
    private lateinit var dateFormat: SimpleDateFormat
    private lateinit var quantityOptions: ArrayList<String?>
    private var favoritePresenter: ProductItemAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * With the default 0.0, any non-negative last value ends loading at once.
     */
    private var loadThreshold: Double = 0.0
    private var isArEnabled: Boolean = false

    private fun showProductNotFound() {
        resetState()

        // resetState runs even when the dialog cannot be shown.
        if (canShowDialog()) {
            with(ConfirmDialog(this)) {
                setOkText(getString(R.string.ok))
                setOnOkClick { dismissAndGoBack(this, this@ProductDetailActivity) }
                setTitle(getString(R.string.unsuccessful))
                setMessage(getString(R.string.product_not_found_may_be_deleted))
                // Not cancelable, so OK is the only way out, and it always leaves the screen.
                setCancelable(false)
                show()
            }
        }
    }

    private fun dismissAndGoBack(
        dialog: ConfirmDialog,
        activity: ProductDetailActivity
    ) {
        // Dismissed before going back, so the dialog does not outlive the activity.
        dialog.dismiss()
        activity.onBackPressed()
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private fun bindQuickBuySheet() {
        bottomBinding?.apply {
            noticeText.visibility = View.GONE
            outlinedButton.strokeColor = ColorStateList.valueOf(ColorsAndBackgrounds.getAppMainColor())
            outlinedButtonText.setTextColor(ColorsAndBackgrounds.getAppMainColor())
            // The button reads "add to cart" only once bottomSheetShown is set, otherwise
            // "select".
            addToCartButton.text = resources.getText(if (bottomSheetShown) R.string.add_to_cart else R.string.select)
            addToCartButton.setBackgroundColor(ColorsAndBackgrounds.getDetailAddtoCartColor())
        }

        // Brand shows only when non-empty and showProductBrand is exactly true; a null setting
        // hides it.
        if (product.brand.isNotEmpty() && AppSettings.showProductBrand == true) {
            bottomBinding?.brandText?.apply {
                visibility = View.VISIBLE
                text = product.brand
            }
        } else {
            bottomBinding?.brandText?.visibility = View.GONE
        }

        // An empty title leaves the view's visibility as it was.
        if (product.title.isNotEmpty()) {
            bottomBinding?.titleText?.apply {
                visibility = View.VISIBLE
                text = product.title
            }
        }

        bottomBinding?.productImage?.let { imageView ->
            Glide.with(this@ProductDetailActivity)
                    .load(product.image?.small)
                    .apply(RequestOptions.p0())
                    .into(imageView)
        }

        bottomBinding?.let {
            val root = it.root
            // This binding is shown in colorDialog, while variantBinding goes into sizeDialog.
            colorDialog?.apply {
                setContentView(root)
                // The value passed is the device screen height in pixels from system display
                // metrics.
                behavior.i0(Resources.getSystem().displayMetrics.heightPixels)
                show()
            }
        }
    }

    private fun checkStockAlarm() {

        // Nothing happens when there is no stock alarm tag, or its detail position is null or
        // hide.
        val stockAlarmTag: InitModel.Settings.Tags.StockAlarm? = AppSettings.stockAlarmTag

        if (stockAlarmTag != null) {

            stockAlarmTag.positionDetail.let {
                if (it == null || it == TagPosition.hide.name)
                    return
            }
            if (UserSession.AppPreferencesHolder.isLoggedIn()) {

                val addAlarmData = AddAlarmData().apply {
                    productId = product.id
                    // previousPage is sent as the sub product id.
                    subProductId = previousPage
                }

                alarmHelper.addAlarm(addAlarmData)

            } else {

                // The toast shows at most once per activity instance, but the login screen opens
                // on every call.
                if (!isReviewsLoaded) {
                    isReviewsLoaded = true
                    Toasty.info(this@ProductDetailActivity, getString(R.string.must_login_to_this_feature))
                            .show()
                }
                openLoginActivity()
            }
        }
    }

    private fun setupRecycler() {
        // Adapter and layout manager are attached first, so the two updates below run against a
        // bound list.
        favoritePresenter = ProductItemAdapter(quantityOptions, this)
        layoutManager = LinearLayoutManager(this)

        variantBinding2?.recyclerView?.apply {
            setHasFixedSize(false)
            layoutManager = this@ProductDetailActivity.layoutManager
            adapter = favoritePresenter
        }

        updateStockUnit()
        updateQuantityOptions()
    }

    private fun showLoadMore() {
        // Temporary null entry, removed again after a short delay
        quantityOptions.add(null)
        // The new null sits at the last index, so that index is reported and passed on.
        favoritePresenter?.notifyItemInserted(quantityOptions.size - 1)
        layoutManager?.S1(quantityOptions.size - 1)
        // After 500 ms the placeholder is removed again and the next step is decided from the last
        // real value.
        Handler().postDelayed({ loadMoreDone(this@ProductDetailActivity) }, 500)
    }

    /**
     * Undoes showLoadMore: drops the trailing placeholder and reports its index, which equals the
     * list size after removal (size 5 becomes 4, item 4 removed).
     */
    private fun loadMoreDone(activity: ProductDetailActivity) {
        activity.quantityOptions.removeAt(activity.quantityOptions.size - 1)
        activity.favoritePresenter?.notifyItemRemoved(activity.quantityOptions.size)
        // Cleared here, once the placeholder is gone.
        activity.isDealShown = false

        // Stops when the new last entry is null, leaving neither more options nor finishLoading.
        val stringValue = activity.quantityOptions[activity.quantityOptions.size - 1] ?: return
        // Values may use a decimal comma: "2,5" becomes 2.5.
        val currentValue = stringValue.replace(",", ".").toDouble()

        // Keep loading while the last value is below the threshold
        if (currentValue.toFixed(2) < activity.loadThreshold) {
            activity.updateQuantityOptions()
        } else {
            activity.favoritePresenter?.finishLoading()
        }
    }


    private fun postFavoriteEvent(z: Boolean) =
            EventBus.post(FavoriteEvent(product.id, z))

    /**
     * Only events whose productId equals this product's id pass isSameProduct, and they reach
     * onFavoriteChanged.
     */
    private fun listenFavoriteEvents() = EventBus
            .listen(FavoriteEvent::class.java)
            .s { isSameProduct(this, it) }
            .K(Schedulers.b())
            .A(AndroidSchedulers.mainThread())
            .G { onFavoriteChanged(this, it) }

    private fun isSameProduct(activity: ProductDetailActivity, it: FavoriteEvent) =
            it.productId == activity.product.id

    private fun bindDetailSheet() {
        variantBinding?.apply {
            noticeText.visibility = View.GONE
            outlinedButton.strokeColor = ColorStateList.valueOf(ColorsAndBackgrounds.getAppMainColor())
            outlinedButtonText.setTextColor(ColorsAndBackgrounds.getAppMainColor())
            addToCartButton.text = resources.getText(if (bottomSheetShown) R.string.add_to_cart else R.string.select)
            addToCartButton.setBackgroundColor(ColorsAndBackgrounds.getDetailAddtoCartColor())
        }

        if (product.brand.isNotEmpty() && AppSettings.showProductBrand == true) {
            variantBinding?.brandText?.apply {
                visibility = View.VISIBLE
                text = product.brand
            }
        } else {
            variantBinding?.brandText?.visibility = View.GONE
        }

        if (product.title.isNotEmpty()) {
            variantBinding?.titleText?.apply {
                visibility = View.VISIBLE
                text = product.title
            }
        }

        variantBinding?.productImage?.let { imageView ->
            Glide.with(this@ProductDetailActivity)
                    .load(product.image?.small)
                    .apply(RequestOptions.p0())
                    .into(imageView)
        }

        variantBinding?.let {
            val root = it.root
            sizeDialog?.apply {
                setContentView(root)
                behavior.i0(Resources.getSystem().displayMetrics.heightPixels)
                show()
            }
        }
    }

    /**
     * Update opportunity counter view.
     */
    private fun updateDealView() {
        when {
            product.deal == 1 && AppSettings.isShowOpportunityCounter -> {
                binding?.dealLayout?.visibility = View.VISIBLE

                // deal_end_date must match dateFormat's pattern. The countdown runs only while now
                // is before it, for the remaining milliseconds.
                val stopDate: Date = dateFormat.parse(product.deal_end_date)
                val today = Date()

                if (today.before(stopDate)) {
                    binding?.dealCountdownLayout?.visibility = View.VISIBLE
                    binding?.dealMissedLayout?.visibility = View.GONE
                    val mills: Long = stopDate.time - Date().time
                    startCountDown(mills)
                } else {
                    binding?.dealMissedText?.text = String.format(
                            resources.getString(R.string.missed_the_opportunity),
                            product.deal_end_date
                    )
                    binding?.dealMissedLayout?.visibility = View.VISIBLE
                    binding?.dealCountdownLayout?.visibility = View.GONE
                }
            }
            // Any deal value other than 1, or a deal of 1 with the counter setting off, hides all
            // three layouts.
            product.deal == 0 -> {
                binding?.dealLayout?.visibility = View.GONE
                binding?.dealCountdownLayout?.visibility = View.GONE
                binding?.dealMissedLayout?.visibility = View.GONE
            }
            else -> {
                binding?.dealLayout?.visibility = View.GONE
                binding?.dealCountdownLayout?.visibility = View.GONE
                binding?.dealMissedLayout?.visibility = View.GONE
            }
        }
    }

    companion object {

        /**
         * Returns null for a blank id or "0", so callers must handle a missing intent.
         */
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            if (productId.isNotBlank() && productId != "0") {
                return Intent(context, ProductDetailActivity::class.java).apply {
                    putExtra("product_id", productId)
                    putExtra("previous_page", previousPage)
                }
            }
            return null
        }

        private fun hideKeyboardOnTouch(
            activity: ProductDetailActivity,
            view: View,
            event: MotionEvent
        ): Boolean {
            Tool.hideKeyboard(activity)
            // Returning false leaves the touch unconsumed, so the view still handles it after the
            // keyboard is hidden.
            return false
        }
    }
}
