package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppConfig
import com.velvania.shopper.AppSettings
import com.velvania.shopper.SessionManager
import com.velvania.shopper.analytics.events.EventTracker
import com.velvania.shopper.analytics.events.ShareEvent
import com.velvania.shopper.analytics.tracking.AnalyticsManager
import com.velvania.shopper.app_modules.alarm.AddPriceAlarmFragment
import com.velvania.shopper.app_modules.alarm.PriceAlarmListener
import com.velvania.shopper.app_modules.alarm.StockAlarmListener
import com.velvania.shopper.app_modules.product_detail.variant.adapter.VariantClickListener
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.databinding.ActivityProductDetailBinding
import com.velvania.shopper.binding.ProductSheetBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.events.CartCountEvent
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.extension.toLastViewedProductsModel
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.ConstantValues
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.extensions.toast
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.showNumeric1Price
import com.velvania.shopper.util.showShareOptions
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.util.toFixedWithFormat

import es.dmoral.toasty.Toasty

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProductDetailActivity : BaseActivity(), ProductDetailView, PriceAlarmListener, StockAlarmListener,
        BaseQuickAdapter.OnItemClickListener, VariantClickListener {

    private var isProcessing: Boolean = false
    private var productId: String? = null
    private var productImages: ArrayList<ProductImageItem>? = null
    private var sheetBinding: ProductSheetBinding? = null
    private var variants2: List<VariantItem>? = null
    private var sheetDetailBinding: ProductSheetDetailBinding? = null
    private var selectedVariants2: List<VariantItem>? = null
    private var price: Double = 0.0
    private var viewModel: ProductDetailViewModel? = null
    private var isFavorite: Boolean = false
    private var hasVariants: Boolean = false
    private var isVariantSelected: Boolean = false
    private var variantAdapter: VariantAdapter? = null
    private var personalizationItems2: List<PersonalizationItem>? = null
    private var currentStock: Double = 0.0
    private var minOrderCount: Double = 0.0
    private var arModelUrl: String? = null
    private var showVatIncluded: Boolean = false
    private var binding: ActivityProductDetailBinding? = null
    private var appHost: String? = null
    private var hasShownLoginPrompt = false
    private lateinit var presenter: ProductDetailPresenter
    private var priceText: TextView? = null
    private var discountText2: TextView? = null

    private val logTag = ProductDetailActivity::class.java.simpleName
    private var productItem: ProductItem = ProductItem()
    private var previousPage: String? = null
    private var selectedVariantId: String? = null
    private var quantity: Double = 0.0
    private var stockCount: Double = 0.0
    private var stockIncrement: Double = 0.0

    private var filterList = arrayListOf<ProductDetailFilterItem>()

    private val imageRequestCode = 0

    private val showcaseItems = arrayListOf<ProductDetailShowcaseModel>()

    private val favoriteHelper = FavoriteHelper()

    private var initialProductId: String? = null
    private var isArAvailable: Boolean = false
    private var quantityOptions = arrayListOf<String>()

    /**
     * Each layout manager can be attached to only one RecyclerView at a time.
     */
    private val verticalLayoutManager = LinearLayoutManager(this)
    private val horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    private val flexboxLayoutManager = FlexboxLayoutManager(this)

    interface ValueChangeListener {
        fun onValueChanged(value: Double)
    }

    companion object {
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // A blank id or "0" yields null instead of an intent, so callers must handle the null
            // case and open nothing.
            if (productId.isBlank() || productId == "0") return null
            return Intent(context, ProductDetailActivity::class.java).apply {
                putExtra("product_id", productId)
                putExtra("previous_page", previousPage)
            }
        }
    }

    private fun shareProduct(view: View) {
        val url = productItem.url
        if (!url.isNullOrBlank()) {
            EventTracker.trackShare(ShareEvent(productItem.id, productItem.title, productItem.url ?: ""))
            AnalyticsManager.logShare(
                    AnalyticsManager.ShareItem(
                            productItem.title,
                            productItem.id,
                            productItem.category_name ?: "",
                            productItem.price_sell.addVat(productItem.vat).toFixedWithFormat(2)
                    )
            )
            // If appHost is null, the shared text contains the literal "null" as the host.
            val shareText = "https://" + appHost + "/" + productItem.url
            val intent = Intent()
            intent.action = "android.intent.action.SEND"
            intent.putExtra("android.intent.extra.TEXT", shareText)
            intent.type = "text/plain"
            // The chooser is started only when at least one app can receive the text, otherwise an
            // error toast is shown.
            if (intent.showShareOptions(packageManager) > 0) {
                startActivity(intent)
            } else {
                Toasty.error(this, resources.getString(R.string.application_not_found_for_share)).show()
            }
        }
    }

    private fun openRedirectedProduct(dialog: ConfirmDialog) {
        // A missing redirect id is passed on as an empty string rather than skipped.
        productId = productItem.redirected_product?.product_id
        presenter.loadProduct(productId ?: "")
        dialog.dismiss()
    }

    private fun openPriceAlarm(view: View) {
        if (SessionManager.isLoggedIn()) {
            val data = AddAlarmData()
            data.productId = productItem.id
            data.currency = productItem.target_currency
            // A missing display_vat is sent as "0".
            data.vatIncluded = productItem.display_vat ?: "0"
            data.currentPrice = price
            Logger.d(logTag,
                    "price alarm product \n id: " + productItem.id + " currency : " + productItem.target_currency
                            + " vat_included : " + productItem.display_vat)
            supportFragmentManager.addFragment(AddPriceAlarmFragment.newInstance(data, this), "AddPriceAlarmFragment")
        } else {
            // The login hint is shown only once per screen
            if (!hasShownLoginPrompt) {
                hasShownLoginPrompt = true
                Toasty.info(this, getString(R.string.must_login_to_this_feature)).show()
            }
            // The login screen opens on every attempt, even after the hint toast has stopped
            // showing.
            openLoginActivity()
        }
    }

    private fun loadShowcases() {
        if (isActivityRunning()) {
            if (SessionManager.isSegmentifyActive()) {
                loadSegmentifyShowcase(productItem)
            } else {
                loadDetailShowcase()
            }
        }
    }

    private fun clickPrimaryAction(view: View) {
        binding?.actionsLayout?.primaryActionLayout?.callOnClick()
    }

    private fun clickSecondaryAction(view: View) {
        binding?.actionsLayout?.secondaryActionLayout?.callOnClick()
    }

    private fun openArModel() {
        try {
            val intent = Intent("android.intent.action.VIEW")
            if (SessionManager.isArModeEnabled()) {
                // appendQueryParameter encodes the model URL here, while the 3D branch
                // concatenates it as is and encodes only the title.
                intent.data = Uri.parse(ConstantValues.SCENE_VIEWER_URL).buildUpon()
                        .appendQueryParameter("file", arModelUrl)
                        .appendQueryParameter("mode", "ar_only").build()
                intent.setPackage(ConstantValues.AR_MODEL_PACKAGE)
            } else if (SessionManager.isThreeDViewEnabled()) {
                intent.data = Uri.parse(ConstantValues.SCENE_VIEWER_URL + "?file=" + arModelUrl + "&title=" + Uri.encode(productItem.title))
                intent.setPackage(ConstantValues.THREED_VIEW_PACKAGE)
            }
            // When neither AR nor 3D mode is enabled, the intent has no data or package. A toast
            // is shown whenever no activity resolves the intent.
            intent.resolveActivity(packageManager)?.let { startActivity(intent) }
                    ?: toast(resources.getString(R.string.unable_to_load_model))
        } catch (e: Exception) {
            toast(resources.getString(R.string.unable_to_load_model))
            Logger.d(logTag, "AR model y\u00fcklenemedi " + e.localizedMessage)
        }
    }

    private fun openDescription(view: View) {
        // The tapped view is ignored, and a new View is passed instead.
        openProductDescription(View(this))
    }

    override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Logger.d(logTag, "removeFavoriteSuccess product : $item  data  : $data")
        postFavoriteEvent(false)
        AnalyticsManager.logRemoveFromFavorites(
                item.id,
                item.title,
                item.variant_name ?: "",
                item.category_id ?: "",
                item.category_name ?: ""
        )
    }

    override fun addCartSuccess(data: AddCartData, count: Double, message: String, isAddCart: Boolean) {
        // Posting the new count lets other screens update their cart badge.
        EventBus.post(CartCountEvent(CartCountChangeData(count, isAddCart)))
        trackProductView()
    }

    override fun addCartFailed(data: AddCartData, message: String, errorCode: String) {
        Toasty.error(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showError(message: String) {
        // A blank server message is replaced with a generic connection hint so the toast is never
        // empty.
        val errorMessage = if (message.isBlank()) {
            getString(R.string.check_connection_try_again)
        } else
            message
        Toasty.error(this, errorMessage).show()
    }

    override fun onPriceAlarmAdded(message: String) {
        Toasty.success(this, message).show()
        onBackPressed()
    }

    override fun productNotFound() {
        Logger.d(logTag, "\u00fcr\u00fcn bulunamad\u0131. Data null d\u00f6nd\u00fc.")
        showProductNotFound()
    }

    override fun loadProductSuccess(product: ProductItem, list: List<ProductDetailFilterItem>?) {
        // This clears state left from a previously shown product before the new one is assigned,
        // because the same screen reloads for redirected products.
        resetState()
        productItem = product
        viewModel?.observeProduct(product.id)?.observe(this, Observer { onStoredProductChanged(it) })
        bindShowcaseVariant()
        filterList.clear()
        filterList.addAll(list ?: ArrayList())
        // Features are sorted by name so the three shown first are the same each time.
        filterList.sortWith(compareBy { it.name })
        Logger.d(logTag, "favorite -> " + productItem.favoriteActive + " " + product.title + " : ")
        binding?.setProduct(productItem)
        productId = productItem.id
        hasVariants = productItem.has_variant == "1"
        // VAT-included prices are always shown for VipBrands, whatever the product's display_vat
        // says.
        showVatIncluded = productItem.display_vat == "1" ||
                AppConfig.getInstance().currentApp == AppConfig.AppName.VipBrands

        val hasCount = intent.extras?.containsKey("count") == true
        // Quantity starts at 1 only when the launch intent carried a "count" extra and this is
        // still the product it was opened for. Any other load, such as a redirected product,
        // starts at the product's minimum order count. This runs before the settings override
        // below, so it uses the product's own minimum.
        quantity = if (hasCount && initialProductId == productId) 1.0 else productItem.min_order_count
        stockCount = productItem.stock
        minOrderCount = productItem.min_order_count

        // A settings entry with the same stock unit overrides the product's minimum order count
        val minOrderCountSetting = AppSettings.getMinOrderCounts()
                ?.firstOrNull { it?.stock_unit_id == product.stock_unit_id }
        if (minOrderCountSetting != null) {
            Logger.d(logTag,
                    "stock_unit_id ayn\u0131. minOrderCount Override edilecek. : " + minOrderCountSetting.min_order_count)
            minOrderCount = minOrderCountSetting.min_order_count ?: 1.0
        }

        stockIncrement = productItem.stock_increment
        adjustImageHeight()
        // This is only filled while still null, so a list already held is not replaced on a later
        // load.
        if (personalizationItems2 == null) {
            personalizationItems2 = productItem.personalization
        }
        if (hasVariants) {
            val variants = productItem.variants ?: ArrayList()
            variants2 = variants
            // A product flagged with variants but with a null or empty list is treated as having
            // none.
            hasVariants = variants.isNotEmpty()
        }

        if (filterList.isNotEmpty() && !AppSettings.hideProductFeatures()) {
            productItem.featuresContainerActive = true
            // The "show all" link appears only with more than three features. For example, 5
            // features show 3 plus the link, 3 show all 3 with no link, and 2 show 2 with no link.
            binding?.showAllFeaturesText?.visibility = if (filterList.size <= 3) View.GONE else View.VISIBLE
            val subListCount = if (filterList.size < 3) filterList.size else 3
            // subList returns a view backed by filterList rather than a copy.
            val adapter = ProductDetailFilterAdapter(this.filterList.subList(0, subListCount))
            val manager = LinearLayoutManager(this)
            binding?.featuresRecyclerView?.let {
                it.setHasFixedSize(true)
                it.layoutManager = manager
                it.adapter = adapter
            }
            binding?.showAllFeaturesText?.setOnClickListener { onShowAllFeaturesClick(it) }
        } else {
            // Features are cleared when hidden, so nothing stale is left for the "show all"
            // action.
            filterList.clear()
            productItem.featuresContainerActive = false
        }

        updateCommentsButton()
        initArButton()
        currentStock = productItem.stock
        bindProduct(productItem)

        val lastViewedProduct = productItem.toLastViewedProductsModel()
        // The insert runs off the main thread in GlobalScope, so it is not cancelled if the
        // activity is destroyed first.
        GlobalScope.launch {
            AppDataBase.getInstance(this@ProductDetailActivity).lastViewedProductsDao().insert(lastViewedProduct)
        }

        // The low-stock banner needs the product in stock and at or below the limit. For example,
        // a limit of 5 shows it at a stock of 3 but not at 6, and never when out of stock.
        if (productItem.in_stock && productItem.stock <= AppSettings.getLowStockLimit()) {
            binding?.lowStockLayout?.visibility = View.VISIBLE
        } else {
            binding?.lowStockLayout?.visibility = View.GONE
        }
        binding?.minOrderCountText?.text = minOrderCount.toFixed(2).productDecimalFormat()
        updateStockUnit()

        val showNumeric1Price = if (AppSettings.isAlternativePriceLayout()) {
            productItem.showNumeric1Price(
                    this,
                    binding?.alternativePriceLayout?.numericPriceWebView,
                    binding?.alternativePriceLayout?.numericPriceLayout
            )
        } else {
            productItem.showNumeric1Price(
                    this,
                    binding?.priceLayout?.numericPriceWebView,
                    binding?.priceLayout?.numericPriceLayout
            )
        }

        // Strike-through styling applies only to these two apps. Setting paintFlags to 0 clears
        // every paint flag on that view, not just strike-through.
        if (AppConfig.isCurrentApp(AppConfig.AppName.ModaSelvim) || AppConfig.isCurrentApp(AppConfig.AppName.Zulays)) {
            if (showNumeric1Price) {
                discountText2?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            } else {
                discountText2?.paintFlags = 0
            }
        }

        AnalyticsManager.logViewItem(
                AnalyticsManager.ViewItem(
                        productItem.id,
                        productItem.title,
                        productItem.category_name ?: "",
                        productItem.image?.small ?: "",
                        productItem.price_sell.addVat(product.vat),
                        productItem.target_currency,
                        quantity
                )
        )
    }

    override fun onStockAlarmAdded(message: String) {
        Toasty.success(this, getString(R.string.success_message_add_stock_alarm)).show()
    }

}
