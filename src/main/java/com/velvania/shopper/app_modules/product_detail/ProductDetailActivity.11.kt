package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.a
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppSettings
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmHelper
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.actions.ProductItemAdapter
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFactory
import com.velvania.shopper.base.ui.BaseActivity
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.TitleBarItemBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.session.UserSession
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.getLocaleValue
import com.velvania.shopper.util.getValueByKey
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.toHtmlSpanned

class ProductDetailActivity : BaseActivity(),
    ProductDetailContract,
    AlarmListener,
    AlarmCallback,
    BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {

    companion object IntentFactory {

        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // A blank id or "0" gives null instead of an Intent, so callers must handle null.
            return if (!productId.isBlank() && productId != "0") {
                Intent(context, ProductDetailActivity::class.java).apply {
                    putExtra("product_id", productId)
                    putExtra("previous_page", previousPage)
                }
            } else {
                null
            }
        }
    }

    private val logTag: String = ProductDetailActivity::class.java.simpleName

    private var productId: String? = ""
    private var previousPage: String? = ""

    private var variantTypeId: String? = null
    private var currentPage: String = ""
    private var binding: ProductDetailBinding? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var viewModel: ProductDetailViewModel? = null
    private var alarmHelper: AlarmHelper? = null
    private var priceText: TextView? = null
    private lateinit var product: ProductItem
    private var slidableFragments = ArrayList<SlidableFragmentDataModel>()

    private val productImages = ArrayList<ProductImageItem>()
    private val showcaseItems = ArrayList<ProductDetailShowcaseModel>()

    private var isArEnabled = false
    private var sizeDialog: a?=null
    private var colorDialog: a?=null
    private var bottomSheet: a?=null
    private var countDownTimer: CountDownTimer? = null
    private var currentTotal = 0.0
    private var priceValue = 0.0
    private var price = 0.0
    private var discountedPrice = 0.0
    private var selectedPrice = 0.0
    private var hasFeature1Images = false
    private var hasFeature2Images = false
    private var isFirstLoad = false
    private var feature1Selected = false
    private var childSelected = false
    private var hasVariants: Boolean = false
    private var hasFavoriteError = false
    private var variantItems: List<VariantItem>? = null
    private var variantSelector: VariantSelector? = null
    private var personalizationItems: List<PersonalizationItem>? = null
    private val imageNames: ArrayList<String> = ArrayList()
    private var contentVisible = false
    private var hasPersonalization = false
    private var personalizationAdapter: PersonalizationAdapter? = null
    private var quantityOptions: ArrayList<String>? = null
    private var favoritePresenter: ProductItemAdapter?=null

    /**
     * The value passed in is added to the base price, not used as the final price.
     */
    interface PriceListener {
        fun onPriceChanged(delta: Double)

    }

    private lateinit var horizontalLayoutManager: LinearLayoutManager
    private lateinit var verticalLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: LinearLayoutManager
    private lateinit var listLayoutManager: LinearLayoutManager
    private lateinit var flexLayoutManager: FlexboxLayoutManager
    private lateinit var flexLayoutManager2: FlexboxLayoutManager

    // Binds the loaded product to the screen: prices, title bars, stock and tag badges,
    // variants, personalization fields and the slidable feature tabs.
    private fun bindProduct(item: ProductItem) {
        // Both image flags are reset to true on every bind. In the variant branch,
        // updateImageFlags runs before hasFeature1Images is read.
        hasFeature1Images = true
        hasFeature2Images = true
        binding?.loadingLayout?.visibility = View.GONE
        // A failure while loading the HTML description only hides that section. The rest of the
        // product still binds.
        try {
            loadDetailHtml(item)
        } catch (e: Exception) {
            Logger.d(logTag, "webview açıklama açılamadı : " + e.localizedMessage)
            binding?.descriptionLayout?.visibility = View.GONE
        }
        // Prices are stored before the views that display them are refreshed.
        applyPrices(item.price_sell, item.price_buy, item.price_not_discounted)
        updatePriceViews()
        updateDeliveryTimeText()
        if (AppSettings.productDetailLabelSupport == "1") {
            if (item.tags != null) {
                for (bean in item.tags!!) imageNames.add(bean.title)
            }
            if (imageNames.size > 0) {
                binding?.authorRecyclerView?.visibility = View.VISIBLE
                val adapter: ProductDetailAuthorAdapter =
                    ProductDetailAuthorAdapter(UserSession.getSessionId(), imageNames,
                        object : ProductDetailAuthorAdapter.AuthorListener {
                            override fun onAuthorClick(author: String) {
                                // Tapping a tag opens the gallery with the "q" query type. The tag
                                // title is used both as the query and as the title.
                                addFragment(
                                    supportFragmentManager,
                                    ProductGalleryFactory.newInstance(
                                        "q",
                                        author,
                                        author,
                                        "",
                                        "",
                                        null,
                                        UserSession.getUserKey()
                                    ),
                                    "ProductGalleryFragment"
                                )
                            }
                        })
                binding?.authorRecyclerView?.setHasFixedSize(true)
                binding?.authorRecyclerView?.adapter = adapter
                binding?.authorRecyclerView?.layoutManager = LinearLayoutManager(this)
            }
        }
        // Existing bars are cleared first so that binding again does not stack duplicate rows.
        binding?.titleBarContainer?.removeAllViews()
        for (model in AppSettings.getTitleBars()) {
            // The template's "$key" is a literal placeholder, escaped so Kotlin does not
            // interpolate it. For example, a body of "Brand: $key" with product value "X" gives
            // "Brand: X".
            val key: String = model?.displayKey ?: ""
            val body: String = getValueByKey(product, key, model?.groupId)
            val value: String = model?.body?.getLocaleValue()?.replace("\$key", body) ?: ""
            val parsed: CharSequence = value.toHtmlSpanned()
            val result: CharSequence = Tool.trim(parsed, 0, parsed.length)
            // A bar is skipped when it has no template, the product value is blank, or the trimmed
            // HTML text is blank.
            if (model?.body == null || body.isBlank() || result.isBlank()) continue
            // The view is inflated with attachToRoot false, so it only joins the container through
            // the addView call below.
            val titleBarItemBinding = DataBindingUtil.inflate<TitleBarItemBinding>(
                layoutInflater,
                R.layout.item_product_detail_title_bar,
                binding?.titleBarContainer,
                false
            )
            // Text containing the "$Hata$" marker is not added to the container. The click
            // listener below is still attached when the bar is clickable.
            if (!result.contains("\$Hata\$")) {
                titleBarItemBinding?.titleTextView?.text = result
                binding?.titleBarContainer?.addView(titleBarItemBinding.root)
            }
            if (model?.clickable == true && titleBarItemBinding != null) {
                titleBarItemBinding.titleTextView?.setOnClickListener { view ->
                    openTitleBarGallery(
                        model!!,
                        this,
                        body,
                        view
                    )
                }
            }
        }
        binding?.placeholderLayout?.visibility = View.GONE
        binding?.contentFrame?.visibility = View.VISIBLE
        updateActionButtons(item.in_stock)
        updateTagVisibility(item.in_stock)
        if (item.in_stock) {
            // TagPosition.hide hides the badge. The background and text are still set in either
            // case.
            if (ApiParams.getInStockTagPosition() !== TagPosition.hide) {
                applyBadgePosition(
                    ApiParams.getInStockTagPosition(),
                    binding?.stockStatusView
                )
            } else {
                binding?.stockStatusView?.visibility = View.GONE
            }
            binding?.stockStatusView?.background =
                ColorsAndBackgrounds.getCommonInStockBackground()
            binding?.stockStatusView?.text = getString(R.string.in_stock)
        } else {
            if (ApiParams.getOutOfStockTagPosition() !== TagPosition.hide) {
                applyBadgePosition(
                    ApiParams.getOutOfStockTagPosition(),
                    binding?.stockStatusView
                )
            } else {
                binding?.stockStatusView?.visibility = View.GONE
            }
            binding?.stockStatusView?.background =
                ColorsAndBackgrounds.getCommonStockOutBackground()
            val outTxt: String? = ApiParams.getOutOfStockText()
            // A null or empty custom out-of-stock text falls back to the string resource.
            if (!outTxt.isNullOrEmpty()) binding?.stockStatusView?.text =
                outTxt else binding?.stockStatusView?.text = getString(R.string.out_stock)
        }
        // The product is new only when the API sends "1".
        if (item.is_new_product == "1") {
            binding?.newProductBadge?.visibility =
                if (ApiParams.getNewProductTagPosition() !== TagPosition.hide)
                    View.VISIBLE else View.GONE
        } else {
            binding?.newProductBadge?.visibility = View.GONE
        }
        // Without variants, the images load immediately and the variant views stay hidden.
        if (!hasVariants) {
            Logger.d(logTag, "Variant yok")
            setupImages(false)
            binding?.variantLayout?.visibility = View.GONE
            binding?.variantDivider?.visibility = View.GONE
        } else {
            updateImageFlags(variantItems, 1)
            showVariantSelection(
                hasFeature1Images,
                variantItems,
                binding?.variantSelectionTitle,
                binding?.variantContainer,
                binding?.variantRecyclerView
            )
            Logger.d(logTag, "Variant var")
            val isAutoSelect: Boolean = AppSettings.isAutoSelectFirstVariant
            // Images load here unless the first variant is picked automatically. That happens when
            // auto-select is on or there are fewer than two variants, and the product is in stock.
            // An out-of-stock product always loads images here.
            if (!isAutoSelect && (variantItems?.size ?: 0) >= 2) {
                setupImages(true)
            } else {
                if (item.in_stock) {
                    Logger.d(
                        logTag,
                        "autoVariantSelect aktif , ilk görsel yüklenmedi çünkü zaten otomatik seçilecek."
                    )
                } else setupImages(true)
            }
            binding?.variantLayout?.visibility = View.VISIBLE
            val groupTitle = item.variant_feature1_title
            // The divider and title are shown only for a non-blank group title. Otherwise their
            // visibility is left unchanged.
            if (groupTitle != null && groupTitle.isNotBlank()) {
                binding?.variantDivider?.visibility = View.VISIBLE
                binding?.variantTitleView?.visibility = View.VISIBLE
                binding?.variantTitleView?.text = groupTitle
            }
            val variant_feature1_selected = item.variant_feature1_selected
            // In photo mode this single adapter instance is attached to two RecyclerViews.
            val adapter =
                VariantAdapter(variant_feature1_selected, variantItems) { selectedVariant ->
                    applyVariantSelection(
                        this,
                        item,
                        selectedVariant
                    )
                }
            // A null setting counts as false.
            if (AppSettings.getVariantAsPhoto() == true) {
                if (hasFeature1Images) {
                    variantBinding?.feature1TitleView?.text =
                        if (product.variant_feature1_title == null) "" else product.variant_feature1_title.toString() + ""
                    variantBinding?.feature1RecyclerView?.setHasFixedSize(true)
                    variantBinding?.feature1RecyclerView?.layoutManager = verticalLayoutManager
                    variantBinding?.feature1RecyclerView?.adapter = adapter
                    binding?.variantRecyclerView?.setHasFixedSize(true)
                    binding?.variantRecyclerView?.layoutManager = horizontalLayoutManager
                    binding?.variantRecyclerView?.adapter = adapter
                } else {
                    variantBinding?.feature1TitleView?.text =
                        if (product.variant_feature1_title == null) "" else product.variant_feature1_title.toString() + ""
                    variantBinding?.feature1RecyclerView?.setHasFixedSize(true)
                    variantBinding?.feature1RecyclerView?.layoutManager = flexLayoutManager
                    variantBinding?.feature1RecyclerView?.adapter = adapter
                }
            } else {
                variantBinding?.feature1TitleView?.text =
                    if (product.variant_feature1_title == null) "" else product.variant_feature1_title.toString() + ""
                variantBinding?.feature1RecyclerView?.setHasFixedSize(true)
                variantBinding?.feature1RecyclerView?.layoutManager = flexLayoutManager
                variantBinding?.feature1RecyclerView?.adapter = adapter
            }
        }

        // If the payment methods setting has no value for the locale, the label falls back to the
        // string resource.
        AppSettings.appVariables?.payment_methods?.let { paymentMethods ->
            binding?.paymentMethodButton?.text =
                paymentMethods.getLocaleValue() ?: getString(R.string.payment_method)
        }
        // All four tag slots follow the same rule. The slot hides when its position is hide or the
        // product lacks the configured relation tag. A missing setting gives an empty tag name.
        if (ApiParams.getTagPosition1() !== TagPosition.hide) {
            val tagName: String = AppSettings.getS1Tag()?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition1(),
                    binding?.tagView1
                )
            } else {
                binding?.tagView1?.visibility = View.GONE
            }
        } else {
            binding?.tagView1?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition2() !== TagPosition.hide) {
            val tagName: String = AppSettings.getS2Tag()?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition2(),
                    binding?.tagView2
                )
            } else {
                binding?.tagView2?.visibility = View.GONE
            }
        } else {
            binding?.tagView2?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition3() !== TagPosition.hide) {
            val tagName: String = AppSettings.getS3Tag()?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition3(),
                    binding?.tagView3
                )
            } else {
                binding?.tagView3?.visibility = View.GONE
            }
        } else {
            binding?.tagView3?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition4() !== TagPosition.hide) {
            val tagName: String = AppSettings.getS4Tag()?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition4(),
                    binding?.tagView4
                )
            } else {
                binding?.tagView4?.visibility = View.GONE
            }
        } else {
            binding?.tagView4?.visibility = View.GONE
        }
        // These four flags control both updateVisibility and which slidable tabs are built at the
        // end. They must be set before both.
        product.openCommentsButtonActive =
            ProductDetailOptions.getCommentOption() === ProductDetailOptions.detailShowSettings.ClassicClickable
        product.openProductDescriptionButtonActive =
            ProductDetailOptions.getDescriptionOption() === ProductDetailOptions.detailShowSettings.ClassicClickable
        // The payment tab also needs hasPaymentOptions(). The document tab needs non-blank
        // document_info.
        product.openPaymentMethodsButtonActive =
            ProductDetailOptions.getInstallmentOption() === ProductDetailOptions.detailShowSettings.ClassicClickable && hasPaymentOptions()
        product.openProductDocumentButtonActive = ProductDetailOptions.getTechnicialSpecifications() === ProductDetailOptions.detailShowSettings.ClassicClickable && !item.document_info.isNullOrBlank()
        updateVisibility()
        if (personalizationItems != null) {
            val items = ArrayList<PersonalizationItem>()
            for (i in personalizationItems ?: items) {
                // Only these field types become personalization rows. "label" sets the section
                // title, and the last label wins. Any other type is ignored.
                if (i.type == "input type=\"text\"" || i.type == "textarea" || i.type == "select" || i.type == "text" || i.type == "image_upload" || i.type == "input type=\"checkbox\"") {
                    // The checkbox block is shown only when contentVisible is already true.
                    if (i.type == "input type=\"checkbox\"" && contentVisible) {
                        binding?.personalizationContainer?.visibility = View.VISIBLE
                        binding?.checkboxContainer?.visibility = View.VISIBLE
                        binding?.personalizationLabel?.visibility = View.VISIBLE
                        binding?.checkboxDivider?.visibility = View.VISIBLE
                        binding?.checkboxLabel?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    }
                    items.add(i)
                }
                if (i.type == "label") {
                    binding?.personalizationLabel?.text = i.name
                }
            }
            // This is true when at least one field was kept.
            val empty = items.isNotEmpty()
            if (empty) {
                hasPersonalization = true
                // The plain personalization section shows only when the checkbox container is
                // gone. Otherwise the section stays hidden and the content is revealed through
                // showContentAnimated.
                if (binding?.checkboxContainer?.visibility == View.GONE) {
                    binding?.personalizationSection?.visibility = View.VISIBLE
                    binding?.personalizationContainer?.visibility = View.VISIBLE
                } else {
                    binding?.personalizationSection?.visibility = View.GONE
                }
                personalizationAdapter =
                    PersonalizationAdapter(items, PersonalizationClickListener(this))
                binding?.personalizationRecyclerView?.setHasFixedSize(true)
                val layoutManager: LinearLayoutManager =
                    object : LinearLayoutManager(this) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                binding?.personalizationRecyclerView?.layoutManager = layoutManager
                binding?.personalizationRecyclerView?.adapter = personalizationAdapter
                val visible = binding?.checkboxContainer?.visibility == View.VISIBLE
                if (visible) showContentAnimated()
                binding?.checkboxContainer?.setOnClickListener { view ->
                    onFavoriteToggleClick(
                        this,
                        view
                    )
                }
                personalizationAdapter?.setPriceListener(object : PriceListener {
                    // The price shown is the base price plus the value passed in. For example,
                    // price 100 and totalPrice 15 give 115.
                    override fun onPriceChanged(totalPrice: Double) {
                        val context = binding!!.rootLayout.context
                        val formatted = preparePriceText(
                            price + totalPrice,
                            item.target_currency,
                            feature1Selected,
                            context
                        )
                        // Elvis binds tighter than ">", so this reads as (discount ?: 0.0) > 0. A
                        // null discount counts as zero and takes the single-price branch.
                        if (AppSettings.creditCardSpecialDiscount ?: 0.0 > 0) {
                            // The card price uses the base price alone, without totalPrice. For
                            // example, price 100 with a discount of 10 gives 100 - 100 * 10 / 100
                            // = 90.
                            val formatteds = preparePriceText(
                                price - price * (AppSettings.creditCardSpecialDiscount ?: 0.0) / 100,
                                item.target_currency,
                                false,
                                context
                            )
                            // The two-line COD/CC text replaces the struck-through old price in
                            // all three price views.
                            priceText?.maxLines = 2
                            priceText?.setTypeface(Typeface.DEFAULT)
                            oldPriceView?.visibility = View.GONE
                            variantBinding?.priceView?.maxLines = 2
                            variantBinding?.priceView?.setTypeface(Typeface.DEFAULT)
                            variantBinding?.oldPriceView?.visibility = View.GONE
                            bottomBinding?.priceView?.maxLines = 2
                            bottomBinding?.priceView?.setTypeface(Typeface.DEFAULT)
                            bottomBinding?.oldPriceView?.visibility = View.GONE
                            // Flags can be passed to Html.fromHtml only from API 24 (N) onward.
                            // Older versions use the one-argument form.
                            val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(
                                    "<p>COD: " + formatted + "<br>" + "<font color='#e56b4e'><b>CC\u00a0\u00a0 : " + formatteds + "<b></font></p>",
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                            } else {
                                Html.fromHtml(
                                    "<p>COD: " + formatted + "<br>" + "<font color='#e56b4e'><b>CC\u00a0\u00a0 : " + formatteds + "<b></font></p>"
                                )
                            }
                            Log.d("TAG", "onPriceChanged:123 " + html + " ")
                            // The same text goes to all three price views so they always show one
                            // value.
                            priceText?.setText(html)
                            variantBinding?.priceView?.setText(html)
                            bottomBinding?.priceView?.setText(html)
                        } else {
                            Log.d("TAG", "onPriceChanged:1234 " + formatted + " ")
                            priceText?.setText(formatted)
                            variantBinding?.priceView?.setText(formatted)
                            bottomBinding?.priceView?.setText(formatted)
                        }
                    }
                })
            } else {
                binding?.personalizationContainer?.visibility = View.GONE
                hasPersonalization = false
            }
        }
        // A Handler created with no arguments posts on this thread's looper. checkImagesLoaded
        // runs one second after binding.
        Handler().postDelayed({ checkImagesLoaded(this) }, 1000L)
        // The list is rebuilt on every bind. The order of the adds below sets the tab order: all
        // features, description, technical, comments, payment.
        slidableFragments.clear()
        if (product.featuresContainerActive) {
            slidableFragments.add(
                SlidableFragmentDataModel(
                    getString(R.string.all_features),
                    SlidableFeatureType.allFeatures,
                    false
                )
            )
        }
        if (product.openProductDescriptionButtonActive) {
            slidableFragments.add(
                SlidableFragmentDataModel(
                    getString(R.string.product_description),
                    SlidableFeatureType.description,
                    false
                )
            )
        }
        if (product.openProductDocumentButtonActive) {
            slidableFragments.add(
                SlidableFragmentDataModel(
                    binding?.documentButton?.text.toString(),
                    SlidableFeatureType.technicalDescription,
                    false
                )
            )
        }
        if (product.openCommentsButtonActive) {
            slidableFragments.add(
                SlidableFragmentDataModel(
                    getString(R.string.comments),
                    SlidableFeatureType.commentList,
                    false
                )
            )
        }
        if (product.openPaymentMethodsButtonActive) {
            slidableFragments.add(
                SlidableFragmentDataModel(
                    getString(R.string.payment_method),
                    SlidableFeatureType.installmentList,
                    false
                )
            )
        }
    }
}
