package com.velvania.shopper.app_modules.product_detail

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppConfig
import com.velvania.shopper.UserSession
import com.velvania.shopper.AppSettings
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductSheetBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.custom_views.LoadingDialog
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.capitalizeFirstCharacter
import com.velvania.shopper.util.isFutureDate
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.event.DeliveryAddressEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProductDetailActivity : BaseActivity(),
    ProductDetailView,
    AlarmListener,
    AlarmCallback,
    BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {

  private var productId: String? = null
  private var hasFavoriteError: Boolean = false
  private var productImages: ArrayList<ProductImageItem>? = null
  private var productDetailTopBinding: ProductDetailTopBinding? = null
  private var bottomBinding: ProductSheetBinding? = null
  private var variants: List<VariantItem>? = null
  private var bottomDetailBinding: ProductSheetDetailBinding? = null
  private var filteredVariants: List<VariantItem>? = null
  private var isProductLoaded: Boolean = false
  private var isVariantSelected: Boolean = false
  private var selectedQuantity: Double = 0.0
  private var selectedVariantId: String? = null
  private var loadingDialog: LoadingDialog? = null
  private var binding: ProductDetailBinding? = null
  private lateinit var presenter: ProductDetailPresenter
  private var toolbarTitle: TextView? = null
  private var addToCartLayout: LinearLayout? = null
  private var isFavorite: Boolean = false
  private val logTag: String
  private var product: ProductItem
  private var shareUrl: String? = null
  private var price: Double = 0.0
  private val variantHelper: ProductVariantHelper
  private val detailHelper: ProductDetailHelper
  private var initialProductId: String? = null
  private val sdf: SimpleDateFormat
  private var isAlarmSet: Boolean = false
  private var isStockAlarmSet: Boolean = false
  private var isPriceAlarmSet: Boolean = false
  private var imageUrls: ArrayList<String>? = null
  private val flexboxLayoutManager: FlexboxLayoutManager

  companion object {
    private const val KEY_PRODUCT_ID = "product_id"
    private const val KEY_PREVIOUS_PAGE = "previous_page"

    /**
     * Returns null instead of an Intent when the id is blank or "0", so callers must check for
     * null before starting the activity.
     */
    fun createIntent(
      context: Context,
      productId: String,
      previousPage: String,
    ): Intent? = if (productId.isBlank() || productId == "0") {
      null
    } else {
      Intent(context, ProductDetailActivity::class.java).apply {
        putExtra(KEY_PRODUCT_ID, productId)
        putExtra(KEY_PREVIOUS_PAGE, previousPage)
      }
    }
  }

  interface PriceListener {
    fun onPriceChanged(price: Double)
  }

  private fun changeProductQuantityContainerVisibility(isVisible: Boolean, isPurchasable: Boolean) {
    if (isVisible && isPurchasable) {
      // The deal end date is parsed on every visible, purchasable call, even when the product has
      // no deal.
      val date: Date = sdf.parse(product.deal_end_date)
      // The quantity controls stay visible for deal 0. For deal 1 they stay visible only while the
      // end date is still in the future and deal ordering is enabled. Any other deal value hides
      // them.
      if (product.deal != 0 &&
        (product.deal != 1 || !Date().before(date) || !AppSettings.isDealOrderEnabled)
      ) {
        binding?.quantityLayout?.visibility = View.GONE
        binding?.quantityCounterLayout?.visibility = View.GONE
      } else {
        setupButtonListeners()
        Log.d(logTag, "changeProductQuantityContainerVisibility:değeri " + AppSettings.quantityContainerType)
        // Type "1" uses the plus/minus counter. Any other value uses the plain quantity layout.
        if (AppSettings.quantityContainerType == "1") {
          // Shows the current count if there is one, otherwise the minimum order count, followed
          // by the capitalized stock unit.
          if (product.productCount?.productDecimalFormat() == null) {
            binding!!.quantityText.text = product.min_order_count.productDecimalFormat() + " " +
              product.stock_unit.capitalizeFirstCharacter()
          } else {
            binding?.quantityText?.text =
              "${product.productCount?.productDecimalFormat()} ${product.stock_unit.capitalizeFirstCharacter()}"
          }
          binding?.quantityCounterLayout?.visibility = View.VISIBLE
          binding?.quantityMinusButton?.iconTint =
            ColorStateList.valueOf(ColorsAndBackgrounds.detailIconColor)
          binding?.quantityPlusButton?.iconTint =
            ColorStateList.valueOf(ColorsAndBackgrounds.detailIconColor)
        } else {
          binding?.quantityLayout?.visibility = View.VISIBLE
        }
      }
    } else {
      binding?.quantityLayout?.visibility = View.GONE
      binding?.quantityCounterLayout?.visibility = View.GONE
    }
  }

  private fun updateLastProductCountViews(
    visibility: Int,
    count: Int = 0,
  ) {
    val visibility2 = visibility
    bottomBinding?.lastProductCountText?.visibility = visibility2
    bottomBinding?.lastProductCountTitle?.visibility = visibility2
    productDetailTopBinding?.lastProductCountText?.visibility = visibility2
    productDetailTopBinding?.lastProductCountTitle?.visibility = visibility2
    // Zero is View.VISIBLE, so the "last N product" text is only built when the views are shown.
    // When they are hidden, the old text is left as it was.
    if (visibility != 0) return
    bottomBinding?.lastProductCountText?.text = "${resources.getString(R.string.last)} ${
      Toolkt.productCountDecimalFormat.format(
        count,
      )
    } ${resources.getString(R.string.product)}"
    productDetailTopBinding?.lastProductCountText?.text = "${resources.getString(R.string.last)} ${
      Toolkt.productCountDecimalFormat.format(
        count,
      )
    } ${resources.getString(R.string.product)}"
  }

  private fun onDialogRetry(activity: ProductDetailActivity, dialog: ConfirmDialog) {
    activity.pickImage()
    dialog.dismiss()
  }

  private fun handleDeliveryAddressUpdate(activity: ProductDetailActivity, event: DeliveryAddressEvent) {
    Logger.d(activity.logTag, "rxUpdateDeliveryAddressArea tetiklendi. Veriler tekrar yüklenecek.")
    // Reloads with the current id, or falls back to the id the screen opened with. When the
    // activity isn't active it only sets the flag and does not load.
    if (activity.isActivityActive()) {
      activity.presenter.loadProductDetail(
        activity.productId ?: activity.initialProductId,
      )
    } else {
      activity.hasFavoriteError = true
    }
  }

  private fun showErrorDialog() {
    // The dialog is only built while the activity is active. It can't be cancelled, so it closes
    // only through retry or cancel.
    if (isActivityActive()) {
      val dialog = ConfirmDialog(this).apply {
        setPositiveButtonText(getString(R.string.try_again))
        setNegativeButtonText(getString(R.string.cancel))
        setOnPositiveClickListener { onDialogRetry(this@ProductDetailActivity, this) }
        setOnNegativeClickListener { onDialogCancel(this) }
        setTitleText(getString(R.string.unsuccessful))
        setMessageText(isNetworkOrOtherErrorMessage())
        setCancelable(false)
      }
      dialog.show()
    }
  }

  private fun onDialogCancel(dialog: ConfirmDialog) {
    dialog.dismiss()
  }

  private fun animateScrollTo(position: Int) {
    // Animates the scroll container's scrollY property to the given position over 800 ms.
    val animator: ObjectAnimator = ObjectAnimator.ofInt(
      binding?.allScreen,
      "scrollY",
      position,
    )
    animator.duration = 800
    animator.start()
  }

  private fun updateDeliveryTimeText() {
    // Delivery info needs all of these to hold: the product is not a display product; prices are
    // not hidden from a logged-out user; dealer mode is not forced; prices are not hidden for an
    // out-of-stock product; and any deal (deal 1) has not ended. If any of them fails, the
    // subtitle is hidden.
    if (product.is_display_product != "1" &&
      (AppSettings.hidePricesIfNoLogin != true || UserSession.isLoggedIn()) &&
      AppSettings.forceDealer != true &&
      (AppSettings.hidePricesIfNoStock != true || product.in_stock) &&
      (product.deal != 1 || isFutureDate(product.deal_end_date))
    ) {
      if (AppConfig.isCurrentApp(AppConfig.AppId.KitapSepeti)) {
        updateStockLabel()
      }
      if (AppSettings.isShowDeliveryTimeAtProductDetail) {
        val deliveryTime = product.delivery_time
        if (deliveryTime != null && deliveryTime.isNotEmpty()) {
          // This planned-delivery text is the default. The app-specific branches below may replace
          // it.
          var msg: String = getString(R.string.planned_delivery_time, deliveryTime)
          if (AppConfig.isCurrentApp(AppConfig.AppId.Kitapci)) {
            try {
              // Input is expected as day.month.year, for example "05.03.2024". It is rewritten
              // using the locale's best day-plus-month-name pattern. If parsing fails, the
              // planned-delivery text is kept.
              val date: Date? =
                SimpleDateFormat(
                  "dd.MM.yyyy",
                  Locale.getDefault(),
                ).parse(deliveryTime)
              val format =
                SimpleDateFormat(
                  DateFormat.getBestDateTimePattern(
                    Locale.getDefault(),
                    "dd MMMM",
                  ),
                  Locale.getDefault(),
                )
              if (date != null) {
                msg = getString(R.string.latest_delivery_time, format.format(date).toString())
              }
            } catch (e: Exception) {
              Logger.d(logTag, "Date cant parse. " + deliveryTime)
            }
          } else if (AppConfig.isCurrentApp(AppConfig.AppId.Procsin)) {
            msg = getString(R.string.shipping_within_business_day)
          } else if (AppConfig.isCurrentApp(AppConfig.AppId.StoreExpress)) {
            msg = getString(R.string.shipping_1_day)
          } else if (AppConfig.isCurrentApp(AppConfig.AppId.KitapSepeti)) {
            // toInt() truncates, so a price of 10000.99 still counts as at most 10000 and gets the
            // 24-hour text. Higher prices keep the planned-delivery text.
            if (price.toInt() <= 10000) {
              msg = getString(R.string.shipping_24_hours)
            } else {
              binding?.deliveryTimeText?.text = msg
              binding?.deliveryTimeText?.text = msg
              binding?.deliveryTimeText?.show()
            }
          }

          binding?.deliveryTimeText?.text = msg
          binding?.deliveryTimeText?.show()
        } else if (AppConfig.getInstance().currentApp == AppConfig.AppId.Kitapci) {
          binding?.deliveryTimeText?.text = getString(R.string.shipping_24_hours)
          binding?.deliveryTimeText?.show()
        } else {
          hideSubtitle()
        }
      } else {
        hideSubtitle()
      }
    } else {
      hideSubtitle()
    }
  }

  private fun setupClickListeners() {
    val view: View = findViewById(R.id.product_content_layout)
    setupEditTextTouchListener(view)
    productDetailTopBinding?.addToCartButton?.setOnClickListener { view2: View -> onAddToCartClick(this, view2) }
    bottomBinding?.buyNowButton?.setOnClickListener { view2: View -> onBuyNowClick(this, view2) }
    binding?.firstTabLayout?.setOnClickListener { view2: View -> onFirstTabClick(this, view2) }
    binding?.secondTabLayout?.setOnClickListener { view2: View -> onSecondTabClick(this, view2) }
    // The escaped dollar is a literal character. It sits after or before "variantName" depending
    // on which comes first for this session, and the same keyword is passed to both variant
    // buttons.
    val selectVariantErrorSpecificKeyword =
      if (UserSession.isVariantNameFirst()) "variantName\$" else "\$variantName"
    productDetailTopBinding?.variantButton?.setOnClickListener { view2: View ->
      showVariantError(this, selectVariantErrorSpecificKeyword, view2)
    }
    productDetailTopBinding?.variantErrorLayout?.setOnClickListener { view2: View ->
      onVariantErrorDismiss(this, view2)
    }
    bottomBinding?.variantButton?.setOnClickListener { view2: View ->
      showSecondaryVariantError(this, selectVariantErrorSpecificKeyword, view2)
    }
    bottomBinding?.dismissLayout?.setOnClickListener { view2: View -> onBottomSheetDismissClick(this, view2) }
    // All four scroll coordinates are forwarded so the toolbar background can follow the scroll
    // position.
    binding?.allScreen?.setOnScrollChangeListener(
      NestedScrollView.OnScrollChangeListener { view2, scrollX, scrollY, oldScrollX, oldScrollY ->
        updateToolbarBackground(
          this,
          view2,
          scrollX,
          scrollY,
          oldScrollX,
          oldScrollY,
        )
      },
    )
    binding?.backButton?.setOnClickListener { view2: View -> onBackClick(this, view2) }
    addToCartLayout?.setOnClickListener { view2: View -> onWarningClick(this, view2) }
    binding?.actionsBinding?.refreshLayout?.setOnClickListener { view2: View -> onRefreshClick(this, view2) }
    binding?.actionsBinding?.favoriteLayout?.setOnClickListener { view2: View -> onFavoriteClick(this, view2) }
    binding?.actionsBinding?.shareLayout?.setOnClickListener { view2: View -> onShareClick(this, view2) }
    binding?.actionsBinding?.priceAlarmLayout?.setOnClickListener { view2: View -> onPriceAlarmClick(this, view2) }
    binding?.firstTabIcon?.setOnClickListener { view2: View -> onFirstTabClick2(this, view2) }
    binding?.secondTabIcon?.setOnClickListener { view2: View -> onSecondTabClick2(this, view2) }
    Logger.d(
      logTag,
      "urunDetayAciklamaDetayliGor : " + AppSettings.productDescriptionDetailed,
    )
    binding?.descriptionDetailText?.setOnClickListener { view2: View -> onDescriptionClick(this, view2) }
  }
}
