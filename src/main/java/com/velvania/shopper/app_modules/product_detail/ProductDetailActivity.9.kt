package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvania.burcutesettur.R
import com.velvania.shopper.DetailDisplayConfig
import com.velvania.shopper.UserSession
import com.velvania.shopper.AppSettings
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.custom_views.LoadingView
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.localeValue
import com.velvania.shopper.util.setClickChangeIcon
import com.velvania.shopper.ui.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class ProductDetailActivity : BaseActivity(), ProductDetailListener, AlarmListener, AlarmCallback,
    BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {

    private var viewModel: ProductDetailViewModel? = null
    private var binding: ProductDetailBinding? = null

    private var priceText: TextView? = null
    private var discountText: TextView? = null
    private var discountText2: TextView? = null
    private var addToCartText: TextView? = null
    private var addToCartLayout: LinearLayout? = null

    companion object IntentFactory {

        /**
         * Returns null instead of an Intent when the id is blank or "0", so callers must check for
         * null before starting the screen.
         */
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // "0" is rejected as well as blank ids, so a zero id never opens the detail screen.
            if (productId.isBlank() || productId == "0") {
                return null
            }

            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("product_id", productId)
            intent.putExtra("previous_page", previousPage)
            return intent
        }
    }

    private val logTag: String
    private var product: ProductItem? = null
    private var personalization: PersonalizationItem? = null
    private var productId: String? = null
    private var previousPage: String? = null
    private var filterItems: java.util.ArrayList<ProductDetailFilterItem>? = null
    private var productImages: java.util.ArrayList<ProductImageItem>? = null
    private var childSelected = false
    private val imageRequestCode: Int
    private var galleryImages: java.util.ArrayList<ProductImageItem>? = null
    private val showcaseItems: java.util.ArrayList<ProductDetailShowcaseModel> =
        java.util.ArrayList<ProductDetailShowcaseModel>()
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var currentPage: String? = null

    private var variantBinding: ProductDetailTopBinding? = null
    private var variantBinding2: ProductSheetDetailBinding? = null
    private var variantList: List<VariantItem>? = null
    private var selectedVariants: List<VariantItem>? = null
    private var sizeDialog: BottomSheetDialog? = null
    private var colorDialog: BottomSheetDialog? = null

    private var bottomBinding: PriceBinding? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var bottomSheetShown = false
    private var quantityOptions: java.util.ArrayList<String>? = null

    private var productId2: String? = null
    private var layoutManager: LinearLayoutManager? = null
    private var favoritePresenter: ProductItemAdapter? = null
    private var loadingView: LoadingView? = null
    private var countDownTimer: CountDownTimer? = null
    private var contentVisible = false
    private var price2 = 0.0
    private var isDealShown = false
    /**
     * Because it is a fun interface, a price callback can be passed as a lambda, for example
     * PriceListener { price -> ... }.
     */
    fun interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private val imageNames: java.util.ArrayList<String> = java.util.ArrayList<String>()
    private var glbUrl: String? = null
    private val listLayoutManager: LinearLayoutManager

    private fun initViews() {
        setupToolbar("", false)

        // İstenilen bölümleri gizle veya göster
        if (DetailDisplayConfig.actionButtonPosition() == TagPosition.hide) {
            binding?.infoBar?.actionLayout?.setVisibility(View.GONE)
            binding?.actionButton?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.secondaryInfoPosition() == TagPosition.hide) {
            binding?.infoBar?.secondaryInfoLayout?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.richBarPosition() == TagPosition.rich_bar) {
            binding?.infoBar?.richBarLayout?.setVisibility(View.VISIBLE)
        }

        // Tag Label lar için, badge bölgesi seçilmemiş olanı gizle
        if (DetailDisplayConfig.tagLabelPosition1() != TagPosition.hide) {
            applyBadgePosition(DetailDisplayConfig.tagLabelPosition1(), binding?.tagLabel1)
        } else {
            binding?.tagLabel1?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.tagLabelPosition2() != TagPosition.hide) {
            applyBadgePosition(DetailDisplayConfig.tagLabelPosition2(), binding?.tagLabel2)
        } else {
            binding?.tagLabel2?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.tagLabelPosition3() != TagPosition.hide) {
            applyBadgePosition(DetailDisplayConfig.tagLabelPosition3(), binding?.tagLabel3)
        } else {
            binding?.tagLabel3?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.tagLabelPosition4() != TagPosition.hide) {
            applyBadgePosition(DetailDisplayConfig.tagLabelPosition4(), binding?.tagLabel4)
        } else {
            binding?.tagLabel4?.setVisibility(View.GONE)
        }

        if (DetailDisplayConfig.tagLabelPosition5() != TagPosition.hide) {
            applyBadgePosition(DetailDisplayConfig.tagLabelPosition5(), binding?.tagLabel5)
        } else {
            binding?.tagLabel5?.setVisibility(View.GONE)
        }

        // Only one price bar stays visible. The five fields below point to that bar's views, so
        // later code can use them without checking which bar is active.
        if (AppSettings.isAlternativePriceBarEnabled()) {
            binding?.priceBar?.root?.setVisibility(View.GONE)
            discountText = binding?.alternativePriceBar?.discountText
            discountText2 = binding?.alternativePriceBar?.discountText2
            priceText = binding?.alternativePriceBar?.priceText
            addToCartLayout = binding?.alternativePriceBar?.addToCartLayout
            addToCartText = binding?.alternativePriceBar?.addToCartText
        } else {
            binding?.alternativePriceBar?.root?.setVisibility(View.GONE)
            discountText = binding?.priceBar?.discountText
            discountText2 = binding?.priceBar?.discountText2
            priceText = binding?.priceBar?.priceText
            addToCartLayout = binding?.priceBar?.addToCartLayout
            addToCartText = binding?.priceBar?.addToCartText
        }
        // This styling has to come after the branch above, because it works on whichever bar's
        // views were chosen there.
        addToCartLayout?.setBackground(ColorsAndBackgrounds.getDetailAddToCartBackground())
        priceText?.setTextColor(ColorsAndBackgrounds.getAppMainColor())
        // In RTL the price and variant texts are aligned to the end, but their direction stays LTR
        // so digits and currency keep left-to-right order.
        if (UserSession.isRtl()) {
            priceText?.setGravity(Gravity.END)
            priceText?.setTextDirection(View.TEXT_DIRECTION_LTR)
            discountText2?.setGravity(Gravity.END)
            discountText2?.setTextDirection(View.TEXT_DIRECTION_LTR)
            variantBinding?.titleText?.setGravity(Gravity.END)
            variantBinding?.titleText?.setTextDirection(View.TEXT_DIRECTION_LTR)
            variantBinding?.subtitleText?.setGravity(Gravity.END)
            variantBinding?.subtitleText?.setTextDirection(View.TEXT_DIRECTION_LTR)
            bottomBinding?.titleText?.setGravity(Gravity.END)
            bottomBinding?.titleText?.setTextDirection(View.TEXT_DIRECTION_LTR)
            bottomBinding?.subtitleText?.setGravity(Gravity.END)
            bottomBinding?.subtitleText?.setTextDirection(View.TEXT_DIRECTION_LTR)
        }
        binding?.backButton?.setColorFilter(ColorsAndBackgrounds.getActionBarButtonColor())
        binding?.toolbarButton?.setColorFilter(ColorsAndBackgrounds.getActionBarButtonColor())
        binding?.actionButton?.setColorFilter(ColorsAndBackgrounds.getActionBarButtonColor())

        // Auto-size needs API 26 (O) or later. The add-to-cart label shrinks from 16 sp down to 14
        // sp in 1 sp steps to fit its space. Older versions keep the size set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addToCartText?.setAutoSizeTextTypeUniformWithConfiguration(
                14,
                16,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }

        // The button text is set only when the document info translation exists. Otherwise the
        // layout's own text remains.
        val documentInfo: Translation<String>? = AppSettings.getVariables()?.document_info
        if (documentInfo != null) {
            binding?.documentInfoButton?.setText(documentInfo.localeValue)
        }

        // The list is hidden only when both the detail showcase and Segmentify are off. If either
        // one is on, it gets a vertical layout and the showcase adapter.
        if (!AppSettings.isDetailShowcaseEnabled() && !UserSession.isSegmentifyEnabled()) {
            Logger.d(
                logTag,
                "Detail showcase list pasif ve segmentify listesi de kullanılmıyor. Gizlenecek.."
            )
            binding?.showcaseList?.setVisibility(View.GONE)
        } else {
            val manager = LinearLayoutManager(this)
            // Inside run the RecyclerView is the receiver, so layoutManager and adapter here set
            // the list's own properties. The activity's layoutManager field is left unchanged.
            binding?.showcaseList?.run {
                setHasFixedSize(true)
                layoutManager = manager
                adapter = showcaseAdapter
                // Nested scrolling is turned off so the list scrolls with the page around it
                // instead of on its own.
                isNestedScrollingEnabled = false
            }
        }

        // The bindings are inflated with no parent and are not attached, so each one shows only
        // once it becomes a dialog's content.
        sizeDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        variantBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_select_size_dialog, null, false
        )
        colorDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        bottomBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_select_color_dialog, null, false
        )

        binding?.firstVariantLayout?.setBackground(ColorsAndBackgrounds.getDetailVariantBackgroundColorDrawable())
        binding?.secondVariantLayout?.setBackground(ColorsAndBackgrounds.getDetailVariantBackgroundColorDrawable())
        binding?.quantityLayout?.setBackground(ColorsAndBackgrounds.getDetailVariantBackgroundColorDrawable())
        binding?.firstVariantText?.setTextColor(ColorsAndBackgrounds.getDetailVariantTextColor())
        binding?.secondVariantText?.setTextColor(ColorsAndBackgrounds.getDetailVariantTextColor())
        binding?.quantityText?.setTextColor(ColorsAndBackgrounds.getDetailVariantTextColor())
        binding?.firstVariantIcon?.setColorFilter(ColorsAndBackgrounds.getDetailVariantTextColor())
        binding?.secondVariantIcon?.setColorFilter(ColorsAndBackgrounds.getDetailVariantTextColor())
        binding?.quantityIcon?.setColorFilter(ColorsAndBackgrounds.getDetailVariantTextColor())

        // This dialog uses the default bottom sheet theme, unlike the size and color dialogs.
        bottomSheet = BottomSheetDialog(this)
        variantBinding2 = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_product_quantity_dialog, null, false
        )

        // Tapping the quantity row opens the quantity sheet, and its close layout dismisses it.
        binding?.quantityLayout?.setOnClickListener({ view ->
            onShowSheetClick(
                this,
                view
            )
        })
        variantBinding2?.closeLayout?.setOnClickListener({ view ->
            onDismissSheetClick(
                this,
                view
            )
        })

        // The initial scale is in percent, so 170 means 170% zoom. It is applied only to the
        // standard price bar's web view, even when the alternative bar is in use.
        binding?.priceBar?.webView?.setInitialScale(170)
        binding?.modelButton?.setOnClickListener({ view ->
            onModelClick(
                this,
                view
            )
        })
    }

    /**
     * This collapses the panel and shows its label text again. contentVisible is cleared first so
     * the flag matches the collapsed views.
     */
    private fun resetPanelState() {
        contentVisible = false

        binding?.panelLayout?.setVisibility(View.GONE)
        binding?.panelText?.setVisibility(View.VISIBLE)
        binding?.panelIcon?.setClickChangeIcon(false)
    }
}
