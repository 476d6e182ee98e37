package com.velvania.shopper.app_modules.product_detail

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFactory
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.session.UserSession
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.capitalizeFirstCharacter
import com.velvania.shopper.util.getValueByKey
import com.velvania.shopper.util.toFixed

/**
 * Product detail screen. The variant picker has two levels: a first-level variant, plus optional
 * children shown in the feature2 area. Each pick updates the stock, price, quantity and image
 * views.
 */
class ProductDetailActivity : BaseActivity(), ProductDetailView, AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {


    // ViewBinding properties
    private var binding: ProductDetailBinding? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var bottomBinding: PriceBinding? = null

    // Variant & UI state
    private var variants: List<VariantItem>? = null
    private var selectedVariants: List<VariantItem>? = null
    private var colorDialog: BottomSheetDialog? = null
    private lateinit var product: ProductItem

    private var feature1Selected = false
    private var childSelected = false
    private var previousPage: String? = null
    private var productId2: String? = null
    private var variantTypeId: String? = null

    private var bottomSheetShown = false

    private var currentTotal = 0.0

    // Data items
    private var slidableFragments = ArrayList<SlidableFragmentDataModel>()
    private val showcaseItems = ArrayList<ProductDetailShowcaseModel>()
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter?=null
    private var personalizationItems: List<PersonalizationItem>? = null

    // Adapters
    private lateinit var variantAdapter: VariantAdapter
    private var hasFeature2Images: Boolean = false
    private lateinit var horizontalLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: LinearLayoutManager
    private lateinit var listLayoutManager: LinearLayoutManager;
    private lateinit var flexLayoutManager: FlexboxLayoutManager
    private lateinit var flexLayoutManager2: FlexboxLayoutManager

    private var find_variant_adapter: VariantOptionAdapter? = null

    private var isAnimating = false
    private var hasVariants = false


    private var price2 = 0.0
    private var loadThreshold = 0.0

    private var quantities = ArrayList<String?>()

    private var hasVariants2: Boolean = false
    private val logTag = javaClass.toString()

    private var glbUrl: String? = null
    private var isFirstLoad = true
    private var layoutManager: LinearLayoutManager?=null

    private var priceText: TextView? = null
    private val denyAction=DenyAction()

    companion object IntentFactory {
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            var intent: Intent? = null

            // A blank id or "0" gives no Intent, so callers must handle a null return.
            if (!productId.isBlank() && productId != "0") {
                intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("product_id", productId)
                intent.putExtra("previous_page", previousPage)
            }

            return intent;
        }
    }

    private fun setupButtonListeners() {
        binding?.increaseButton?.setOnClickListener { view -> onQuantityIncreaseClick(this, view) }
        binding?.decreaseButton?.setOnClickListener { view -> onQuantityDecreaseClick(this, view) }
    }

    /**
     * The warning is hidden and bottomSheetShown is cleared together with the dismiss, so the flag
     * matches the sheet state.
     */
    private fun onBottomSheetDismissClick(activity: ProductDetailActivity, view: View) {
        activity.bottomBinding?.selectVariantWarning?.visibility = View.GONE
        activity.bottomSheetShown = false
        activity.colorDialog?.dismiss()
    }

    private fun openTitleBarGallery(item: ProductDetailTitleBarModel, activity: ProductDetailActivity, displayValueText: String, view: View) {
        // A missing requestKey or requestValue becomes an empty string, so the gallery still
        // opens.
        val type = item.requestKey ?: ""
        val typeId = activity.product.getValueByKey(item.requestValue ?: "", item.groupId)

        Logger.d(activity.logTag, "titleBarItem tıklandı. type:$type, type_id: $typeId, displayValue: $displayValueText")

        activity.supportFragmentManager.addFragment(
            ProductGalleryFactory.newInstance(
                type,
                typeId,
                displayValueText,
                "",
                UserSession.getGalleryMode(),
                null
            ),
            "ProductGalleryFragment"
        )
    }

    private fun onQuantityIncreaseClick(activity: ProductDetailActivity, view: View) {
        val newCount = activity.changeProductCount(true)
        activity.binding?.quantityText?.text = "$newCount ${activity.product.stock_unit.capitalizeFirstCharacter()}"

        val quantityValues = listOf("0", "1")
        activity.quantities.addAll(quantityValues)

        // Entries are read by count minus one, so a count of 3 reads the third entry. A comma
        // decimal is turned into a dot before parsing, so "12,5" reads as 12.5.
        val rawValue = activity.quantities[newCount.toInt() - 1]
        rawValue?.let {
            val formatted = it.replace(",", ".").toDouble()
            activity.currentTotal = formatted.toFixed(2)
        }
    }

    // toolbar arka planını kaydırma konumuna göre değiştir
    private fun updateToolbarBackground(activity: ProductDetailActivity, view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // isAnimating doubles as the "toolbar is opaque" flag. Each fade runs once per crossing of
        // the image bottom, not on every scroll event.
        if (!activity.isAnimating) {
            // Without a measured image container, the fade-in threshold falls back to 1200 px.
            val imageViewHeight = activity.binding?.imageContainer?.height ?: 1200
            if (scrollY >= imageViewHeight) {
                Logger.d(activity.logTag, "toolbar toolbarActivated:true")
                activity.isAnimating = true
                val animator = ObjectAnimator.ofObject(
                    activity.binding?.toolbarLayout,
                    "backgroundColor",
                    ArgbEvaluator(),
                    ContextCompat.getColor(activity, R.color.full_transparent),
                    ContextCompat.getColor(activity, R.color.md_white_1000)
                )
                animator.duration = 300
                animator.start()
            }
        }
        if (activity.isAnimating) {
            // The fade-out threshold falls back to 0, so without a container the toolbar turns
            // transparent only at the very top.
            val imageViewHeight = activity.binding?.imageContainer?.height ?: 0
            if (scrollY <= imageViewHeight) {
                Logger.d(activity.logTag, "toolbar toolbarActivated:false")
                activity.isAnimating = false
                val animator = ObjectAnimator.ofObject(
                    activity.binding?.toolbarLayout,
                    "backgroundColor",
                    ArgbEvaluator(),
                    ContextCompat.getColor(activity, R.color.md_white_1000),
                    ContextCompat.getColor(activity, R.color.full_transparent)
                )
                animator.duration = 300
                animator.start()
            }
        }
    }

    private fun applyVariantSelection(activity: ProductDetailActivity, item: ProductItem, v: VariantItem) {
        activity.variantBinding?.selectVariantWarning?.visibility = View.GONE
        activity.bottomBinding?.selectVariantWarning?.visibility = View.GONE

        // hasVariants2 carries the in-stock state of the latest pick, and the button, quantity and
        // low-stock views all read it.
        activity.hasVariants2 = v.in_stock
        activity.updateStockLabel()
        activity.updateActionButtons(activity.hasVariants2)
        activity.updateQuantityVisibility(activity.hasVariants2, AppSettings.isShowAmountChange)
        activity.updateTagVisibility(v.in_stock)

        // bazı local state'ler
        activity.feature1Selected = true
        activity.selectedVariants = v.children
        // These ids first take the first-level variant's values. A selected child below replaces
        // them, so they always describe the deepest pick.
        activity.previousPage = v.variant_id
        activity.productId2 = v.type
        activity.variantTypeId = v.type_id

        // fiyat güncelle
        activity.updatePrices(0.0, 0.0)

        // görselleri güncelle
        activity.setupImages(true)

        // select kontrol: ilk child'ın tipi var mı
        if (!activity.selectedVariants.isNullOrEmpty() && !activity.selectedVariants?.getOrNull(0)?.type.isNullOrEmpty() && activity.selectedVariants?.getOrNull(0)?.type_id != "0" &&
            activity.selectedVariants?.isEmpty() != true) {

            val selectedChild = activity.selectedVariants?.firstOrNull { it.selected }

            // With no preselected child, childSelected stays false and the low-stock line is
            // hidden.
            if (selectedChild == null) {
                activity.childSelected = false
                activity.updateLastProductCountViews(View.GONE)
            } else {
                // show stock info
                if (activity.hasVariants2 && selectedChild.stock <= AppSettings.productRunningOutCount) {
                    activity.updateLastProductCountViews(View.VISIBLE, selectedChild.stock)
                } else {
                    activity.updateLastProductCountViews(View.GONE)
                }

                // price2 holds the child's stock count as a Double, not a price.
                activity.price2 = selectedChild.stock.toDouble()
                activity.loadThreshold = activity.product.max_order_count
                // Quantities are cleared before setupRecycler rebuilds the list for the new child.
                activity.quantities = arrayListOf()

                activity.setupRecycler()
                activity.updateTagVisibility(selectedChild.in_stock)
                activity.childSelected = true
                activity.previousPage = selectedChild.variant_id
                activity.productId2 = selectedChild.type
                activity.variantTypeId = selectedChild.type_id

                activity.updateVariantImage(selectedChild.in_stock, activity.binding?.feature2Value, activity.productId2)
            }

            // ikinci varyant alanını göster
            activity.binding?.feature2Layout?.visibility = View.VISIBLE
            activity.binding?.feature2Divider?.visibility = View.VISIBLE

            // feature2 title
            if (!item.variant_feature2_title.isNullOrBlank()) {
                activity.binding?.feature2Title?.visibility = View.VISIBLE
                activity.binding?.feature2Title?.text = item.variant_feature2_title ?: ""
            }

            // adapter & layout
            val adapter = SubVariantAdapter(item.variant_feature2_selected, activity.selectedVariants) { adapterSelected ->
                activity.onVariantSelected(activity, adapterSelected)
            }

            // image flags
            activity.updateImageFlags(activity.selectedVariants, 2)
            activity.showVariantSelection(activity.hasFeature2Images, activity.selectedVariants, activity.binding?.feature2Value, activity.binding?.feature2Container, activity.binding?.feature2List)

            // populate bottom or inline UI depending on AppSettings
            if (AppSettings.variantAsPhoto==true) {
                if (activity.hasFeature2Images) {
                    activity.bottomBinding?.variantTitle ?.text= activity.product.variant_feature2_title ?: ""
                    activity.bottomBinding?.variantList?.apply {
                        setHasFixedSize(true)
                        layoutManager = activity.listLayoutManager
                        this@apply.adapter = adapter
                    }
                    activity.binding?.feature2List?.apply {
                        setHasFixedSize(true)
                        layoutManager = activity.gridLayoutManager
                        this@apply.adapter = adapter
                    }
                } else {
                    activity.bottomBinding?.variantTitle?.text = activity.product.variant_feature2_title ?: ""
                    activity.bottomBinding?.variantList?.apply {
                        setHasFixedSize(true)
                        layoutManager = activity.flexLayoutManager2
                        this@apply.adapter = adapter
                    }
                }
            } else {
                activity.bottomBinding?.variantTitle?.text = activity.product.variant_feature2_title ?: ""
                activity.bottomBinding?.variantList?.apply {
                    setHasFixedSize(true)
                    layoutManager = activity.flexLayoutManager2
                    this@apply.adapter = adapter
                }
            }

        } else {
            // alt varyant seçimi yok: ikinci varyant alanını gizle
            activity.childSelected = true
            activity.binding?.feature2Layout?.visibility = View.GONE
            activity.binding?.feature2Divider?.visibility = View.GONE

            // alt varyant varsa ilk child'ın fiyatını ve stoğunu göster
            if (!activity.selectedVariants.isNullOrEmpty()) {
                val firstChild = activity.selectedVariants?.getOrNull(0)
                // Missing child prices fall back to 0.0.
                val variantPrice = firstChild?.price ?: 0.0
                val variantOldPrice = firstChild?.price_not_discounted ?: 0.0
                activity.updatePrices(variantPrice, variantOldPrice)

                firstChild?.let { child ->
                    activity.price2 = child.stock.toDouble()
                    activity.loadThreshold = activity.product.max_order_count
                    activity.quantities = arrayListOf()
                    activity.setupRecycler()

                    if (activity.hasVariants2 && child .stock <= AppSettings.productRunningOutCount) {
                        activity.updateLastProductCountViews(View.VISIBLE, child.stock)
                    } else {
                        activity.updateLastProductCountViews(View.GONE)
                    }

                    // Quantity visibility follows the first child's stock here, overriding the
                    // earlier call that used the first-level variant.
                    activity.updateQuantityVisibility(child.in_stock, AppSettings.isShowAmountChange)
                }
            }
        }

        // en son seçilen varyantın görünümünü güncelle
        activity.updateVariantImage(v.in_stock, activity.binding?.feature1Value, v.type)
    }

    private fun onQuantityDecreaseClick(activity: ProductDetailActivity, view: View) {
        val newCount = activity.changeProductCount(false)
        activity.binding?.quantityText?.text = "$newCount ${activity.product.stock_unit.capitalizeFirstCharacter()}"

        val quantityValues = listOf("0", "1")
        activity.quantities.addAll(quantityValues)

        // Same lookup as the increase path: count minus one picks the entry, and a comma decimal
        // becomes a dot before parsing.
        val rawValue = activity.quantities[newCount.toInt() - 1]
        rawValue?.let {
            val formatted = it.replace(",", ".").toDouble()
            activity.currentTotal = formatted.toFixed(2)
        }
    }

    /**
     * Retry closes the screen by going back.
     */
    private fun onRetry(activity: ProductDetailActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * Handles a second-level pick. It sets childSelected and overwrites the ids, prices and stock
     * with the child's values.
     */
    private fun onVariantSelected(activity: ProductDetailActivity, item: VariantItem) {
        activity.variantBinding?.selectVariantWarning?.visibility = View.GONE
        activity.bottomBinding?.selectVariantWarning?.visibility = View.GONE

        activity.hasVariants2 = item.in_stock
        activity.updateStockLabel()

        if (activity.hasVariants2 && item.stock <= AppSettings.productRunningOutCount) {
            activity.updateLastProductCountViews(View.VISIBLE, item.stock)
        } else {
            activity.updateLastProductCountViews(View.GONE)
        }

        activity.updateQuantityVisibility(activity.hasVariants2, AppSettings.isShowAmountChange)
        activity.updateActionButtons(activity.hasVariants2)
        activity.updateTagVisibility(item.in_stock)
        activity.childSelected = true

        activity.previousPage = item.variant_id
        activity.productId2 = item.type
        activity.variantTypeId = item.type_id

        // A null price or undiscounted price shows as 0.0.
        activity.updatePrices(item.price ?: 0.0, item.price_not_discounted ?: 0.0)

        activity.setupImages(true)
        // setupImages runs before the feature2 image update, so that update sees the refreshed
        // images.
        activity.updateVariantImage(item.in_stock, activity.binding?.feature2Value, activity.productId2)
        activity.price2 = item.stock.toDouble()
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }
}
