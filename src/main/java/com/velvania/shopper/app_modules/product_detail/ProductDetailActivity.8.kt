package com.velvania.shopper.app_modules.product_detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.getMinOrderCountWithSettings
import com.velvania.shopper.util.isArTrue
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.toFixed
import java.text.SimpleDateFormat
import java.util.Locale

class ProductDetailActivity :
    BaseActivity(),
    ProductDetailContract,
    AlarmListener,
    AlarmCallback,
    BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {

    private var binding: ProductDetailBinding? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var bottomBinding: PriceBinding? = null

    private val logTag = this.javaClass.simpleName
    private lateinit var product: ProductItem
    private var previousPage: String = ""
    private var productId: String = ""
    private var variantTypeId: String = ""
    private var quantity: Int = -1
    private var price: Double = 0.0
    private var currentTotal: Double = 0.0
    private var buyPrice: Double = 0.0
    private var price2: Double = 0.0
    private val permissionRequestCode = 0

    private var productImages = ArrayList<ProductImageItem>()
    private var galleryImages = ArrayList<ProductImageItem>()
    private var hasFeature2Images = false

    private var variants: List<VariantItem> = listOf()
    private var selectedVariants: List<VariantItem> = listOf()

    private var viewModel: ProductDetailViewModel? = null
    private var feature1Selected = false
    private var childSelected = false
    private var variantSelector: VariantSelector? = null
    private var hasVariants = false
    private var hasPersonalization = false
    private var personalizationAdapter: PersonalizationAdapter? = null
    private var favoritePresenter: ProductItemAdapter? = null
    private var personalizationItems: List<PersonalizationItem>? = null
    private var priceText: TextView? = null
    private var quantityOptions: ArrayList<String>? = null
    private var imagesLoaded = false

    private val gridLayoutManager = LinearLayoutManager(this)
    private val flexLayoutManager = FlexboxLayoutManager(this)
    private val denyAction = DenyAction()
    private val grantAction = GrantAction()

    private var bottomSheetShown = false
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var permissionBuilder: PermissionHelper.PermissionBuilder? = null

    /**
     * Keeps the top and bottom bindings in step: in stock shows only add-to-cart in both, out of
     * stock shows only the stock alarm button in both.
     */
    private fun updateActionButtons(inStock: Boolean) {
        if (inStock) {
            variantBinding?.addToCartButton?.visibility = View.VISIBLE
            variantBinding?.stockAlarmButton?.visibility = View.GONE
            bottomBinding?.addToCartButton?.visibility = View.VISIBLE
            bottomBinding?.stockAlarmButton?.visibility = View.GONE
        } else {
            val stockTag = AppSettings.stockAlarmTag
            val position = stockTag?.positionDetail
            // With a stock alarm tag whose detail position is "hide", the configured alarm text
            // gets the stock-out style; without that text, out_stock is shown unstyled. Any other
            // position leaves the button text as it is. With no tag or no position, out_stock is
            // shown with the stock-out style.
            if (stockTag != null && position != null) {
                if (position == TagPosition.hide.name) {
                    if (ApiParams.alarmButtonText.isNotEmpty()) {
                        applyStockOutStyle()
                        variantBinding?.stockAlarmButton?.text = ApiParams.alarmButtonText
                        bottomBinding?.stockAlarmButton?.text = ApiParams.alarmButtonText
                    } else {
                        variantBinding?.stockAlarmButton?.text = resources.getString(R.string.out_stock)
                        bottomBinding?.stockAlarmButton?.text = resources.getString(R.string.out_stock)
                    }
                }
            } else {
                applyStockOutStyle()
                variantBinding?.stockAlarmButton?.text = resources.getString(R.string.out_stock)
                bottomBinding?.stockAlarmButton?.text = resources.getString(R.string.out_stock)
            }
            variantBinding?.addToCartButton?.visibility = View.GONE
            variantBinding?.stockAlarmButton?.visibility = View.VISIBLE
            bottomBinding?.addToCartButton?.visibility = View.GONE
            bottomBinding?.stockAlarmButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the listed fields back to their declared starting values. Quantity goes back to -1, as
     * declared.
     */
    private fun resetState() {
        productImages = ArrayList()
        galleryImages = ArrayList()
        variants = listOf()
        selectedVariants = listOf()
        price = 0.0
        buyPrice = 0.0
        previousPage = ""
        productId = ""
        variantTypeId = ""
        feature1Selected = false
        childSelected = false
        variantSelector = null
        hasVariants = false
        hasPersonalization = false
        personalizationAdapter = null
        quantity = -1
        personalizationItems = null
        imagesLoaded = false
    }

    /**
     * A null price changes nothing. A zero price falls back to the product's own sell, buy and
     * not-discounted prices. Any other price is used as both sell and buy, with a missing
     * notDiscounted read as 0.0.
     */
    private fun updatePrices(price: Double?, notDiscounted: Double?) {
        if (price != null) {
            if (price != 0.0) {
                applyPrices(price, price, notDiscounted ?: 0.0)
            } else {
                applyPrices(product.price_sell, product.price_buy, product.price_not_discounted)
            }
            updatePriceViews()
        }
    }

    /**
     * A count that was never set starts from min_order_count. Increments are capped by the smaller
     * of max_order_count and stock. Decrements happen only while the count is above zero and above
     * the settings-adjusted minimum.
     */
    private fun changeProductCount(increase: Boolean): String {
        if (product.productCount == null) {
            product.productCount = product.min_order_count
        }
        if (increase) {
            val max = if (product.max_order_count < product.stock) product.max_order_count else product.stock
            if ((product.productCount ?: 0.0) < max) {
                // Rounded to 2 decimals so repeated steps don't build up floating-point error: 1.0
                // plus a 0.25 step gives 1.25.
                product.productCount = toFixed((product.productCount ?: 0.0) + product.stock_increment, 2)
            }
        } else if ((product.productCount ?: 0.0) > 0.0 && (product.productCount ?: 0.0) > getMinOrderCountWithSettings(product)) {
            product.productCount = toFixed((product.productCount ?: 0.0) - product.stock_increment, 2)
        }
        // Returns an empty string only when the count is still null after defaulting.
        return product.productCount?.let { productDecimalFormat(it) } ?: ""
    }

    /**
     * The grant or denial result goes to grantAction or denyAction under request code 0.
     */
    private fun requestStoragePermission() {
        permissionBuilder = PermissionHelper.with(this)
            .build(Manifest.permission.READ_EXTERNAL_STORAGE)
            .onPermissionsDenied(denyAction)
            .onPermissionsGranted(grantAction)
            .request(permissionRequestCode)
    }

    private fun resetPriceDisplay() {
        // The total is shown rounded to 2 decimals: 12.345 becomes 12.35 before formatting.
        binding?.totalText?.text = productDecimalFormat(toFixed(currentTotal, 2))
        favoritePresenter?.setItems(ArrayList())
    }

    private fun loadSections() {
        addDisposable(listenFavoriteEvents())
        addDisposable(subscribeLoginEvents())
        // Live update events are subscribed only when the session enables them. The other two
        // subscriptions always are.
        if (UserSession.isLiveUpdateEnabled) {
            addDisposable(subscribeUpdateEvents())
        }
    }

    private fun loadDetailHtml(item: ProductItem) {
        val prefs = UserSession
        if (prefs.detailHtml.isNotBlank()) {
            Logger.d(logTag, "Detay html alan : " + prefs.detailHtml)
            binding?.detailHtmlLayout?.visibility = View.VISIBLE
            // JavaScript must stay on for the injected params script and for the resize call in
            // onPageFinished.
            binding?.detailHtmlWebView?.settings?.javaScriptEnabled = true
            // This name must match the "AndroidFunction" used in resizeWebView.
            binding?.detailHtmlWebView?.addJavascriptInterface(WebAppInterface(), "AndroidFunction")
            // multiple_discount is serialized to JSON and then escaped like every other value, so
            // the page receives it as a string, not an object.
            val multipleDiscounts = Gson().toJson(item.multiple_discount)

            // Both deal dates must be in dd.MM.yyyy HH:mm:ss form. They are read in the device
            // time zone, so the timestamps sent below are epoch milliseconds for that local time.
            val startDate = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).parse(item.deal_start_date)
            val endDate = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).parse(item.deal_end_date)

            // Product data that replaces the $params placeholder of the detail HTML
            val detailParams = "{" +
                "'id':`${jsText(item.id)}`," +
                "'is_new_product':`${jsText(item.is_new_product)}`, " +
                "'variant_id':`${jsText(item.variant_id)}`, " +
                "'category_id':`${jsText(item.category_id)}`, " +
                "'price_sell':`${jsText(item.price_sell)}`, " +
                "'price_buy':`${jsText(item.price_buy)}`, " +
                "'is_display_product':`${jsText(item.is_display_product)}`, " +
                "'price_not_discounted':`${jsText(item.price_not_discounted)}`, " +
                "'vat':`${jsText(item.vat)}`, " +
                "'has_variant':`${jsText(item.has_variant)}`, " +
                "'display_vat':`${jsText(item.display_vat)}`, " +
                "'brand_id':`${jsText(item.brand_id)}`, " +
                "'is_discount_active':`${jsText(item.is_discount_active)}`, " +
                "'is_display_discounted_active':`${jsText(item.is_display_discounted_active)}`, " +
                "'discount_percent':`${jsText(item.discount_percent)}`, " +
                "'min_order_count':`${jsText(item.min_order_count)}`, " +
                "'url':`${jsText(item.url)}`, " +
                "'in_stock':`${jsText(item.in_stock)}`, " +
                "'price_credit_cart':`${jsText(item.price_credit_cart)}`, " +
                "'price_money_order':`${jsText(item.price_money_order)}`, " +
                "'is_money_order_active':`${jsText(item.is_money_order_active)}`, " +
                "'personalization_id':`${jsText(item.personalization_id)}`, " +
                "'currency':`${jsText(item.currency)}`, " +
                "'target_currency':`${jsText(item.target_currency)}`, " +
                "'stock_unit':`${jsText(item.stock_unit)}`, " +
                "'stock':`${jsText(item.stock)}`, " +
                "'s1':`${jsText(item.s1)}`, " +
                "'symbol_data1':`${jsText(item.symbol_data1)}`, " +
                "'symbol_tag1':`${jsText(item.symbol_tag1)}`, " +
                "'s2':`${jsText(item.s2)}`, " +
                "'symbol_data2':`${jsText(item.symbol_data2)}`, " +
                "'symbol_tag2':`${jsText(item.symbol_tag2)}`, " +
                "'s3':`${jsText(item.s3)}`, " +
                "'symbol_data3':`${jsText(item.symbol_data3)}`, " +
                "'symbol_tag3':`${jsText(item.symbol_tag3)}`, " +
                "'s4':`${jsText(item.s4)}`, " +
                "'symbol_data4':`${jsText(item.symbol_data4)}`, " +
                "'symbol_tag4':`${jsText(item.symbol_tag4)}`, " +
                "'s5':`${jsText(item.s5)}`, " +
                "'symbol_data5':`${jsText(item.symbol_data5)}`, " +
                "'symbol_tag5':`${jsText(item.symbol_tag5)}`, " +
                "'s6':`${jsText(item.s6)}`, " +
                "'symbol_data6':`${jsText(item.symbol_data6)}`, " +
                "'symbol_tag6':`${jsText(item.symbol_tag6)}`, " +
                "'s7':`${jsText(item.s7)}`, " +
                "'symbol_data7':`${jsText(item.symbol_data7)}`, " +
                "'symbol_tag7':`${jsText(item.symbol_tag7)}`, " +
                "'s8':`${jsText(item.s8)}`, " +
                "'symbol_data8':`${jsText(item.symbol_data8)}`, " +
                "'symbol_tag8':`${jsText(item.symbol_tag8)}`, " +
                "'s9':`${jsText(item.s9)}`, " +
                "'symbol_data9':`${jsText(item.symbol_data9)}`, " +
                "'symbol_tag9':`${jsText(item.symbol_tag9)}`, " +
                "'s10':`${jsText(item.s10)}`, " +
                "'symbol_data10':`${jsText(item.symbol_data10)}`, " +
                "'symbol_tag10':`${jsText(item.symbol_tag10)}`, " +
                "'deal':`${jsText(item.deal)}`, " +
                "'deal_start_date':`${jsText(item.deal_start_date)}`, " +
                "'deal_end_date':`${jsText(item.deal_end_date)}`, " +
                "'deal_start_date_time_stamp':`${jsText(startDate.time)}`, " +
                "'deal_end_date_time_stamp':`${jsText(endDate.time)}`, " +
                "'additional_field_1':`${jsText(item.additional_field_1)}`, " +
                "'additional_field_2':`${jsText(item.additional_field_2)}`, " +
                "'additional_field_3':`${jsText(item.additional_field_3)}`, " +
                "'additional_field_4':`${jsText(item.additional_field_4)}`, " +
                "'additional_field_5':`${jsText(item.additional_field_5)}`, " +
                "'platform':`android`, " +
                "'customer_id':`${jsText(prefs.customerId)}`, " +
                "'customer_email':`${jsText(prefs.customerEmail)}`, " +
                "'app_language':`${jsText(prefs.appLanguage)}`, " +
                "'device_id':`${jsText(prefs.deviceId)}`, " +
                "'multiple_discount':`${jsText(multipleDiscounts)}`, " +
                "'is_multiple_discount_active':`${jsText(item.is_multiple_discount_active)}`, " +
                "'short_description':`${jsText(item.short_description)}`, " +
                "'discount_percent_raw':`${jsText(item.discount_percent_raw)}`}"

            // Replaces every exact, case-sensitive "$params" in the HTML.
            var filteredHtml = prefs.detailHtml.replace("\$params", detailParams, false)

            binding?.detailHtmlWebView?.webViewClient = object : WebViewClient() {
                // Always returns true, so the WebView never follows a link itself. Links open in a
                // Custom Tab. If that throws, the URL is loaded in the WebView instead.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        val intentBuilder = CustomTabsIntent.Builder().apply {
                            setToolbarColor(ContextCompat.getColor(this@ProductDetailActivity, R.color.app_main_color))
                            setShowTitle(true)
                        }
                        val customTabsIntent = intentBuilder.build()
                        // Links that lost the shop host get it put back
                        val fixedUrl = url.replace("%20https:", "%20https://" + getShopHost(this@ProductDetailActivity))
                            .replace("${getShopHost(this@ProductDetailActivity)}//", "${getShopHost(this@ProductDetailActivity)}/")

                        // The rewritten URL is used only when the link lacks the shop host and
                        // carries the "%20https:/" marker. Every other link opens unchanged.
                        if (!url.contains(getShopHost(this@ProductDetailActivity).toString()) && url.contains("%20https:/")) {
                            customTabsIntent.launchUrl(this@ProductDetailActivity, Uri.parse(fixedUrl))
                        } else {
                            customTabsIntent.launchUrl(this@ProductDetailActivity, Uri.parse(url))
                        }
                    } catch (e: Exception) {
                        Logger.d("Detay webview hedef sayfası açılamadı...", e.message)
                        view.loadUrl(url)
                    }
                    return true
                }

                private fun resizeWebView(view: WebView?) {
                    // Passes the rendered body height to the AndroidFunction interface so the
                    // WebView can be sized to its content.
                    view?.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)")
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    runOnUiThread { resizeWebView(view) }
                }
            }

            Logger.d(logTag, "detail html son hali : $filteredHtml")
            // The RTL wrapper is added after substitution, around the already filled HTML.
            if (prefs.isRtl) {
                filteredHtml = "<html dir=\"rtl\"><body> $filteredHtml </body></html>"
            }
            // With a null base URL the page loads as about:blank, so relative links and assets in
            // the HTML have nothing to resolve against.
            binding?.detailHtmlWebView?.loadDataWithBaseURL(null, filteredHtml, "text/html", "utf-8", null)
        } else {
            binding?.detailHtmlLayout?.visibility = View.GONE
        }
    }

    private fun jsText(value: Any?): String {
        val text = value.toString()
        val out = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> out.append("\\\\")
                '`' -> out.append("\\`")
                '$' -> out.append("\\\$")
                '<' -> out.append("\\u003c")
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    private fun initArButton() {
        // The AR check runs only when AR is enabled or supported and additional_field_6 reads as
        // true.
        if (UserSession.isArEnabled || UserSession.isArSupported) {
            val field6 = product.additional_field_6
            if (field6 != null && isArTrue(field6)) {
                viewModel?.checkArAvailability(product.id, resources.getString(R.string.app_host))
            }
        }
    }

    private fun updateCommentsButton() {
        // The comments status is requested only for the ClassicClickable comment option. The flag
        // is stored on the product itself.
        product.openCommentsButtonActive =
            ProductDetailOptions.commentOption == ProductDetailOptions.detailShowSettings.ClassicClickable
        if (product.openCommentsButtonActive) {
            viewModel?.loadCommentsStatus(product.id)
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    companion object {
        /**
         * Returns null for a blank id or "0", so callers must handle a null intent. The extras are
         * read back under "product_id" and "previous_page".
         */
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            return if (productId.isBlank() || productId == "0") {
                null
            } else {
                Intent(context, ProductDetailActivity::class.java).apply {
                    putExtra("product_id", productId)
                    putExtra("previous_page", previousPage)
                }
            }
        }

        @JvmStatic
        private fun onFirstTabClick(activity: ProductDetailActivity, view: View) {
            // Both tab handlers clear bottomSheetShown before binding their sheet.
            activity.bottomSheetShown = false
            activity.bindDetailSheet()
        }

        @JvmStatic
        private fun onSecondTabClick(activity: ProductDetailActivity, view: View) {
            activity.bottomSheetShown = false
            activity.bindQuickBuySheet()
        }

        @JvmStatic
        private fun onAddToCartClick(activity: ProductDetailActivity, view: View) {
            // Add-to-cart and buy-now both go through the same stock alarm check.
            activity.checkStockAlarm()
        }

        @JvmStatic
        private fun onBuyNowClick(activity: ProductDetailActivity, view: View) {
            activity.checkStockAlarm()
        }
    }
}
