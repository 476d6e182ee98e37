package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppConfig
import com.velvania.shopper.UserSession
import com.velvania.shopper.AppSettings
import com.velvania.shopper.analytics.EventTracker
import com.velvania.shopper.analytics.ecommerce.AnalyticsTracker
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.custom_views.PagerDecoration
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.util.Helper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.ui.base.BaseActivity
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

// Members used here and declared in other parts:
// fun getFavoriteId(activity: ProductDetailActivity): String
// fun openLoginActivity()
// fun checkStockAlarm()
// fun validateAndAddToCart()
// fun showContentAnimated()
// fun resetPanelState()
// fun onRedirectConfirmed(activity: ProductDetailActivity, dialog: ConfirmDialog)
// fun onProductDetailReady(activity: ProductDetailActivity)
// fun getProduct(activity: ProductDetailActivity): ProductItem
// fun getViewModel(): ProductViewModel?
class ProductDetailActivity : BaseActivity(), ProductView, AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {

    private var binding: ProductDetailBinding? = null
    private var isCampaignShown = false
    private lateinit var presenter: ProductPresenter
    private var priceText: TextView? = null
    private var addToCartText: TextView? = null
    private val logTag = ProductDetailActivity::class.java.simpleName
    private var product = ProductItem()
    private var productId: String? = null

    private var variantTypeId = ""
    private var price2 = 0.0
    private var previousPage2: String?=null
    private lateinit var layoutManager: LinearLayoutManager
    private val favoriteHelper = FavoriteHelper()
    private var isFirstLoad = false
    private var bottomSheetShown = false
    private var quantityOptions: ArrayList<String>? = null
    private var contentVisible = false
    private var priceValue = 0.0
    private var isAnimating = false
    private var favoriteChanged = false
    private val flexLayoutManager = FlexboxLayoutManager(this)
    private val flexLayoutManager2 = FlexboxLayoutManager(this)
    private var imagesLoaded = false
    private var hasVariants = false
    private var isInStock = false
    private var currentTotal = 0.0
    private lateinit var imageList: ArrayList<ProductImageItem>
    private lateinit var imagesHelperList: ArrayList<ProductImageItem>
    private var variantSelector: ImagePagerAdapter? = null

    private fun onAddToCartClick(view: View) {
        // Out-of-stock items only show a warning and never reach cart validation.
        if (isInStock) {
            validateAndAddToCart()
        } else {
            Toasty.warning(this, resources.getString(R.string.out_stock)).show()
        }
    }

    private fun onContentToggleClick(view: View) {
        if (contentVisible) {
            resetPanelState()
        } else {
            showContentAnimated()
        }
    }

    private fun onStockAlarmClick(view: View) {
        checkStockAlarm()
    }

    private fun onFavoriteClick(view: View) {
        if (UserSession.AppPreferencesHolder.isLoggedIn()) {
            // favoriteChanged gates the click. It is cleared before the request, so later taps are
            // only logged until it is set true again.
            if (favoriteChanged) {
                favoriteChanged = false
                if (product.favoriteActive) {
                    presenter.removeFavorite(FavoriteData(product.id, "", product.title))

                    // The removal path updates the view model and the favorite flag in a
                    // coroutine. The add path saves locally and sets the flag at once.
                    GlobalScope.launch {
                        getViewModel()?.onProductLoadSuccess(getFavoriteId(this@ProductDetailActivity))
                        getProduct(this@ProductDetailActivity).favoriteActive = false
                    }

                } else {
                    presenter.addFavorite(FavoriteData(product.id, "", product.title))
                    Helper.saveFavoriteToLocalDb(product)
                    product.favoriteActive = true
                }
            } else {
                Logger.d(logTag, "favorite button clickable : $favoriteChanged")
            }
        } else {
            // The login toast appears at most once per activity instance, but the login screen
            // opens on every tap.
            if (!isCampaignShown) {
                isCampaignShown = true
                Toasty.info(
                    this, getString(R.string.must_login_to_this_feature)
                ).show()
            }
            openLoginActivity()
        }
    }

    private fun checkImagesLoaded() {
        Logger.d(logTag, "Resimlerin yüklenip yüklenmediği kontrol ediliyor.")
        if (!imagesLoaded) {
            Logger.d(logTag, "Tüm işlemlerden sonra ürün resmi hala yüklenmemiş , zorla yüklenecek.")
            setupImages(hasVariants)
        } else {
            Logger.d(logTag, "Resimler yüklenmiş.")
        }
    }

    private fun trackProductView() {
        AnalyticsTracker.logProductView(
            AnalyticsTracker.ProductInfo(
                id = product.id,
                title = product.title,
                category = product.category_name ?: "",
                imageUrl = product.image?.small ?: "",
                price = toFixed(addVat(product.price_sell, product.vat), 2),
                currency = product.currency ?: "",
                conversionRate = currentTotal
            )
        )
    }

    private fun setupProductInfo() {

        // isFirstLoad is set before canShowRedirectDialog is checked. If the dialog cannot be
        // shown now, it is not offered again for this instance.
        if (!isFirstLoad && product.redirected_product != null) {
            isFirstLoad = true
            if (canShowRedirectDialog()) {
                val redirectedDialog = ConfirmDialog(this)
                redirectedDialog.setPositiveText(getString(R.string.ok))
                redirectedDialog.setOnConfirmListener {
                    onRedirectConfirmed(this, redirectedDialog)
                }
                redirectedDialog.setTitle(
                    product.redirected_product?.message_title ?: ""
                )
                // {PRODUCT_TITLE} in the message is replaced with the redirected product name. A
                // null message passes null to setMessage.
                redirectedDialog.setMessage(
                    product.redirected_product?.message?.let { message ->
                        message.replace(
                            "{PRODUCT_TITLE}",
                            product.redirected_product?.product_name ?: ""
                        )
                    })
                redirectedDialog.show()
            }
        }

        EventTracker.logProductEvent(
            EventTracker.ProductEvent(
                productName = product.title,
                productBoxType = "urun_detay",
                productBoxSpec = "product: $productId",
                category = product.category_name ?: ""
            )
        )
        EventTracker.logProductDetailEvent(
            EventTracker.ProductDetailEvent(
                productName = product.title,
                productId = product.id,
                productPrice = String.format(Locale("tr", "TR"), "%,." + UserSession.AppPreferencesHolder.decimalPlaces() + "f", price2) + " " + product.target_currency,
                productHasVariant = if (hasVariants) {
                    "Var"
                } else {
                    "Yok"
                },
                productHasDiscount = if (product.is_discount_active() == "0") {
                    "Yok"
                } else {
                    "Var"
                },
                productBoxSpec = previousPage2,
                brand = product.brand,
                price = price2
            ))

        // onProductDetailReady runs 200 ms later on the looper of the thread that created the
        // Handler.
        Handler().postDelayed({
            onProductDetailReady(this@ProductDetailActivity)
        }, 200)

        FirebaseAnalytics.getInstance(this).logEvent("urun_detay_hazir", null)

    }

    private fun updateBadgeVisibility() {
        // A null setting is treated the same as false.
        binding?.badgeText?.visibility = if (AppSettings.instance.productDescriptionDetailed == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private var loadingView: PagerDecoration? = null
    private lateinit var variants: List<VariantItem>

    /**
     * Picks the pager images. With variants it keeps only images whose variant_type_id matches
     * variantTypeId. If none match, it falls back to the previous list, then to every product
     * image, and last to the single main image.
     */
    private fun setupImages(hasVariants: Boolean) {

        // This is set before any work so checkImagesLoaded will not force another run, even if the
        // code below throws.
        imagesLoaded = true

        try {
            if (hasVariants) {

                // The current list is saved here before filtering, so it can serve as the fallback
                // and the change check below.
                imagesHelperList.clear()
                imagesHelperList.addAll(imageList)

                imageList.clear()
                product.image_list?.forEach {
                    if (it.variant_type_id == variantTypeId) {
                        imageList.add(it)
                    }
                }

                if (imageList.isEmpty()) {
                    imageList.addAll(imagesHelperList)
                }

                if (imageList.isEmpty()) {
                    product.image_list?.forEach {
                        imageList.add(it)
                        Logger.d(
                            logTag,
                            "image list içerisinde variant type id uyuşan resim olmadığı için tüm resimler"
                        )
                    }
                }
            } else {
                imageList.clear()
                imageList.addAll(product.image_list ?: ArrayList())
            }

            if (imageList.isEmpty()) {
                imageList.add(product.image ?: ProductImageItem())
            }

            // The adapter is rebuilt only when the new list differs from the saved copy in
            // content; containsAll both ways ignores order and duplicates. When the content is the
            // same, the existing adapter just receives the list again.
            if (!(imageList.containsAll(imagesHelperList) && imagesHelperList.containsAll(imageList) && imageList.isNotEmpty())) {
                variantSelector = ImagePagerAdapter(
                    imageList, ImagePagerAdapter.Type.Detail,
                    ImageSelectListener(this)
                )
                binding?.imagePager?.adapter = variantSelector

                if (!AppConfig.isCurrentApp(AppConfig.AppId.KirtasiyeDunyasi) && !AppConfig.isCurrentApp(
                        AppConfig.AppId.PierreCardinElektronik
                    ) && !AppConfig.isCurrentApp(AppConfig.AppId.StoreExpress)
                ) {
                    if (imageList.size > 1) {
                        binding?.dotsIndicator?.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE keeps the indicator's space in the layout for a single image.
                        // GONE is used for the apps that have no dots.
                        binding?.dotsIndicator?.visibility = View.INVISIBLE
                    }
                    binding?.imagePager?.let { pager ->
                        binding?.dotsIndicator?.setViewPager2(pager)
                    }
                } else {
                    binding?.dotsIndicator?.visibility = View.GONE
                    if (imageList.size > 1) {
                        binding?.imagePager?.let { pager ->
                            loadingView = PagerDecoration(
                                if (UserSession.AppPreferencesHolder.isGridStyle()) 1 else 0
                            ).apply {
                                color = ContextCompat.getColor(this@ProductDetailActivity,R.color.app_main_color)
                            }

                            loadingView?.let { decoration ->
                                if ((pager.adapter?.itemCount ?: 0) > 1) {
                                    pager.addItemDecoration(decoration)
                                }
                            }
                        }
                    }
                }
            } else {
                variantSelector?.setImages(imageList)
            }
        } catch (ex: Exception) {
            Logger.d(logTag, ex.message)
        }
        if (isImagesReady()) {
            setImagesVisible(false)
           setupProductInfo()
        }
    }

    companion object IntentFactory {
        /**
         * Returns null for a blank id or "0", so callers must handle a missing intent.
         */
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            if (productId.isBlank() || productId == "0") {
                return null
            }
            return Intent(context, ProductDetailActivity::class.java).apply {
                putExtra("product_id", productId)
                putExtra("previous_page", previousPage)
            }
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private fun updateStockLabel() {
        // The label is only touched when the urunDetaydaStockAlani setting is on.
        if (!Share.getBoolean("urunDetaydaStockAlani", false)) return
        // toInt truncates toward zero. For example, 5.7 becomes 5 and shows " 1", 42 shows " 10+",
        // 150 shows " 100+". 0, negatives and 10000 or more hide the label.
        val price = priceValue.toInt()
        val suffix = when (price) {
            0 -> null
            in 1..9 -> " 1"
            in 10..99 -> " 10+"
            in 100..9999 -> " 100+"
            else -> null
        }
        if (suffix == null) {
            binding?.stockText?.gone()
        } else {
            binding?.stockText?.show()
            binding?.stockText?.text = getString(R.string.stock_count) + suffix
        }
    }

}
