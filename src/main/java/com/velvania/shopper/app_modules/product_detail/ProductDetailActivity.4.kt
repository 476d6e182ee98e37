package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppConfig
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.core.base.BaseActivity
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.htmlText
import com.velvania.shopper.util.textCustomization
import com.velvania.shopper.util.toDigitAfterComma
import com.velvania.shopper.util.extensions.toRgbString
import com.velvania.shopper.util.extensions.toast
import java.text.SimpleDateFormat
import java.util.Date

class ProductDetailActivity : BaseActivity() , ProductDetailView, ProductItemAdapter.ProductItemAdapterListener,
    AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener {

    private val imageRequestCode: Int = 1001
    private lateinit var product: ProductItem
    private var discount: Double = 0.0
    private var personalization: PersonalizationItem? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var bottomBinding: PriceBinding? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var variantBinding2: ProductSheetDetailBinding? = null
    private var hasVariants2: Boolean = false
    private val logTag: String = this::class.java.simpleName
    private var variants: MutableList<VariantItem>? = null
    private var viewModel: ProductDetailViewModel? = null
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private var price2: Double = 0.0
    private var isLoading = false
    private var layoutManager: LinearLayoutManager? = null
    private var favoritePresenter: ProductItemAdapter? = null
    private var hasFeature2Images: Boolean = false
    private var bottomSheetShown: Boolean = false
    private var binding: ProductDetailBinding? = null
    private var addToCartLayout: LinearLayout? = null
    private var glbUrl: String? = null
    private var loadedItems: ArrayList<String> = ArrayList()

    private fun updateStockUnit() {
        val stockUnit = product.stock_unit
        // Null or empty units fall back to the default in both the page and the sheet.
        if (stockUnit.isNullOrEmpty()) {
            binding?.stockUnitText?.text = resources.getString(R.string.default_stock_unit)
            variantBinding2?.stockUnitSheetText?.text = resources.getString(R.string.default_stock_unit)
        } else {
            binding?.stockUnitText?.text = stockUnit
            variantBinding2?.stockUnitSheetText?.text = stockUnit
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private fun setStockLabel(
        isInStock: Boolean,
        label: TextView?,
        textWithoutColor: String,
        colorName: Int? = Color.RED
    ) {
        if (isInStock) {
            label?.text = textWithoutColor
        } else {
            // Size is 16dp converted to pixels and passed as text, e.g. "32.0" at density 2. The
            // color is passed without its leading "#".
            var textWithColor: String? =
                textCustomization(resources.getString(R.string.out_stock), colorName?.toRgbString()?.replace("#",""), "Regular", (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)).toString())
            // A non-empty out-of-stock text from ApiParams replaces the string resource.
            if (ApiParams.outOfStockText.isNotEmpty()) {
                textWithColor = textCustomization(
                    ApiParams.outOfStockText,
                    colorName?.toRgbString()?.replace("#",""),
                    "Regular",
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)).toString()
                )
            }
            // Shown as "<text> - <colored out-of-stock text>".
            label?.htmlText("$textWithoutColor - $textWithColor")
        }
    }

    private fun adjustImageHeight() {
        if (AppConfig.getInstance().productType == AppConfig.ProductType.Clothing) {
            // Clothing images keep their own ratio only below 1 (or always for Sertex), raised to
            // minImageRatio when smaller; other ratios become square. Height = width / ratio, e.g.
            // 1080 / 0.75 = 1440 px.
            val imageRatio = if (product.image_ratio < 1f || AppConfig.getInstance().appId == AppConfig.AppId.Sertex) {
                if (product.image_ratio < AppSettings.minImageRatio ?: 0f) {
                    AppSettings.minImageRatio
                } else {
                    product.image_ratio
                }
            } else {
                1f
            }
            binding?.imagePager?.layoutParams?.width = Toolkt.getScreenWidth()
            binding?.imagePager?.layoutParams?.height = (Toolkt.getScreenWidth() / (imageRatio ?: 0f)).toInt()
        } else {
            // Non-clothing products always get a square pager as wide as the screen.
            binding?.imagePager?.layoutParams = ConstraintLayout.LayoutParams(
                Toolkt.getScreenWidth(), Toolkt.getScreenWidth()
            )
        }
    }

    private fun onShowSheetClick(view: View) {
        variantBinding2?.w()?.let { root ->
            bottomSheet?.setContentView(root)
            bottomSheet?.show()
        }
        variantBinding2?.itemsRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastPosition = layoutManager?.A2() ?: 0
                val size = loadedItems.size
                // Requests the next page once the list is scrolled to its end
                if (!isLoading && size == lastPosition + 1) {
                    loadNextPage()
                    isLoading = true
                }
            }
        })
        // The first page loads only when there is no adapter or it is empty, so reopening the
        // sheet keeps items already loaded.
        if (favoritePresenter == null) {
            loadFirstPage()
        } else if (favoritePresenter?.itemCount == 0) {
            loadFirstPage()
        }
    }

    private fun hasPaymentOptions(): Boolean {
        val hasCreditCardInstallments: Boolean = !product.credit_card_installments.isNullOrEmpty()
        val hasPaymentOptions: Boolean = !product.payment_options.isNullOrEmpty()
        // True when any payment route exists: installments, payment options, a nonzero card price
        // or an active money order.
        return !(!hasCreditCardInstallments &&
                !hasPaymentOptions &&
                product.price_credit_cart == 0.0 &&
                !product.is_money_order_active)
    }

    private fun onCloseSheetClick(view: View) {
        bottomSheet?.dismiss()
    }

    private fun setPersonalization(item: PersonalizationItem, adapterPosition: Int) {
        personalization = item
        requestStoragePermission()
    }

    private fun onModelButtonClick(view: View) {
        // The AR viewer opens only with a model URL; otherwise a toast is shown.
        if (!glbUrl.isNullOrEmpty()) {
            openArViewer()
        } else {
            val message = resources.getString(R.string.unable_to_load_model)
            toast(message)
        }
    }

    private fun pickImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        // Limits the chooser to images already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image)), imageRequestCode)
    }

    private fun bindProductDetails() {
        setViewsVisibility(View.VISIBLE, View.GONE)

        binding?.productInfo?.shareIcon?.setColorFilter(ColorsAndBackgrounds.appMainColor)
        binding?.productInfo?.shareText?.setTextColor(ColorsAndBackgrounds.appMainColor)
        binding?.productInfo?.wishlistText?.setTextColor(ColorsAndBackgrounds.appMainColor)
        binding?.priceText?.setTextColor(ColorsAndBackgrounds.appMainColor)

        // With the setting on but an empty brand, the brand view keeps its current visibility.
        if (AppSettings.showProductBrand == true) {
            if (product.brand.isNotEmpty()) {
                binding?.productInfo?.brandText?.visibility = View.VISIBLE
                binding?.productInfo?.brandText?.text = product.brand
            }
        } else {
            binding?.productInfo?.brandText?.visibility = View.GONE
        }

        binding?.productInfo?.titleText?.text = product.title
        binding?.productInfo?.productImage?.let {
            Glide.with(this).load(product.image?.small)
                .apply(RequestOptions.p0())
                .into(it)
        }
        // comment_rank is read as a 0–100 score and scaled to 0–5 stars, e.g. 80 gives 80 / 100 *
        // 5 = 4.0.
        val rank = (product.comment_rank.toDouble() / 100) * 5

        // A string of length 3 such as "4.0" already has one decimal and is shown as is; a longer
        // one such as 3.75 is rounded to one decimal. Commas are replaced so the decimal separator
        // is always a dot.
        if (rank.toString().length == 3) {
            binding?.productInfo?.ratingText?.text = rank.toString().replace(",", ".")
        } else {
            binding?.productInfo?.ratingText?.text =
                rank.toDigitAfterComma(1).replace(",", ".")
        }
        binding?.productInfo?.starIcon?.setColorFilter(ColorsAndBackgrounds.commentStarColor)
    }

    private fun updateVisibility() {

        // Purchase controls need all three: not a display-only product, a visible price (no login
        // or dealer requirement, or a dealer is logged in), and stock if only in-stock items may
        // be sold.
        if (!(product.is_display_product == "1") &&
            (!(AppSettings.loginRequiredForPrice == true || AppSettings.dealerRequiredForPrice == true) || UserSession.appPreferences.isDealerLogin())
            &&
            (!(AppSettings.sellOnlyInStock == true) || product.in_stock)) {
            binding?.dealLayout?.visibility = View.VISIBLE
            binding?.dealView?.visibility = View.VISIBLE
            val dateEnd = dateFormat.parse(product.deal_end_date)

            // The deal box stays visible only when deal is 0, or when deal is 1 and the current
            // time is before deal_end_date. deal_end_date is parsed whatever deal is, so it must
            // match the "yyyy-MM-dd HH:mm:ss" pattern.
            if (product.deal != 0 && (product.deal != 1 || !Date().before(dateEnd))) {
                binding?.dealLayout?.visibility = View.GONE
            } else {
                binding?.dealLayout?.visibility = View.VISIBLE
            }

            // INVISIBLE, not GONE, keeps the add-to-cart space so the layout does not shift.
            addToCartLayout?.visibility = if (!product.in_stock) View.INVISIBLE else View.VISIBLE
            binding?.quantityLayout?.visibility = View.GONE

            // The payment methods button is turned on only in this branch; the other branch always
            // turns it off.
            if (ProductDetailOptions.installmentOption == ProductDetailOptions.detailShowSettings.ClassicClickable && hasPaymentOptions()) {
                product.openPaymentMethodsButtonActive = true
            }

            updateQuantityVisibility(product.in_stock, AppSettings.isShowAmountChange)
            updateDealView()
        } else {
            product.openPaymentMethodsButtonActive = false
            binding?.dealLayout?.visibility = View.GONE
            binding?.dealView?.visibility = View.GONE
            updateQuantityVisibility(product.in_stock, AppSettings.isShowAmountChange)

            // For these two apps the quantity area and sheet are hidden and no explanation text is
            // set.
            if (AppConfig.getInstance().appId == AppConfig.AppId.TedarikcimBurada || AppConfig.getInstance().appId == AppConfig.AppId.Mobilup) {
                binding?.quantityLayout?.visibility = View.GONE
                binding?.productSheet?.sheetLayout?.visibility = View.GONE
            } else {
                binding?.dealLayout?.visibility = View.GONE
                binding?.quantityLayout?.visibility = View.VISIBLE
                // Explanations are checked in order: display product, out of stock, price open to
                // all, and otherwise a login prompt.
                binding?.explanationText?.text = if (product.is_display_product == "1") {
                    if (AppConfig.isCurrentApp(AppConfig.AppId.buykanat)) {
                        getString(R.string.explanation_display_product_buykanat)
                    } else {
                        getString(R.string.explanation_display_product)
                    }
                } else if (AppSettings.sellOnlyInStock == true && !product.in_stock) {
                    getString(R.string.explanation_product_not_available_now)
                } else if (AppSettings.loginRequiredForPrice != true && AppSettings.dealerRequiredForPrice != true) {
                    if (AppConfig.isCurrentApp(AppConfig.AppId.buykanat)) {
                        getString(R.string.explanation_display_product_buykanat)
                    } else {
                        getString(R.string.explanation_display_product)
                    }
                } else {
                    getString(R.string.explanation_must_login_for_see_price)
                }
                binding?.productSheet?.sheetLayout?.visibility = View.GONE
                updateQuantityVisibility(product.in_stock, AppSettings.isShowAmountChange)
            }
        }
    }

    companion object IntentFactory {
        fun createIntent(context: Context, productId: String, previousPage : String): Intent? {
            // Blank or "0" ids give null, so callers must handle a missing intent.
            if (productId.isBlank() || productId == "0") {
                return null
            }

            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.apply {
                putExtra("product_id", productId)
                putExtra("previous_page", previousPage)
            }
            return intent
        }
    }
}
