package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytics.event.AnalyticsTracker
import com.velvania.shopper.analytics.screen.ScreenTracker
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmHelper
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.core.base.BaseActivity
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.PathHelper
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.util.toFixedWithFormat
import es.dmoral.toasty.Toasty
import java.io.File

class ProductDetailActivity : BaseActivity(), ProductDetailView, AlarmListener, AlarmCallback,
    BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener

{

    // This is an inner class so it can reach the activity's logTag and runOnUiThread. Of its
    // methods, only resize carries @JavascriptInterface, so the page can call resize but not the
    // private show and hide helpers.
    private inner class WebAppInterface {

        private fun showWebView(activity: ProductDetailActivity) {
            activity.binding?.webViewContainer?.visibility = View.VISIBLE
        }

        private fun hideWebView(activity: ProductDetailActivity) {
            activity.binding?.webViewContainer?.visibility = View.GONE
        }

        /**
         * The WebView calls this from its own background thread, not the main thread, so both
         * branches post the visibility change with runOnUiThread. Any height that is not above
         * zero hides the container, including zero, negatives and NaN (NaN > 0 is false).
         */
        @JavascriptInterface
        fun resize(height: Float) {
            Logger.d(logTag, "web app interface height  : $height")
            when {
                height > 0 -> {
                    runOnUiThread {
                        showWebView(this@ProductDetailActivity)
                    }
                }
                else -> {
                    Logger.d(logTag, "height 0 dan küçük olduğu için webview gizlenecek.")
                    runOnUiThread {
                        hideWebView(this@ProductDetailActivity)
                    }
                }
            }
        }
    }

    companion object IntentFactory {

        fun createIntent(context: Context, productId: String, previousPage: String): Intent?{

            return when {
                // Blank ids and the literal "0" produce no Intent. Callers must handle a null
                // return instead of starting the screen.
                productId.isNotBlank() && productId != "0" -> {
                    Intent(context, ProductDetailActivity::class.java).apply {
                        putExtra("product_id", productId)
                        putExtra("previous_page", previousPage)
                    }
                }
                else -> {
                    null
                }
            }

        }
    }

    override fun onAddFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Logger.d(logTag, "addFavoriteSuccess product : $item  data  : $data ")
        postFavoriteEvent(true)
        // The value sent to analytics is the selling price with VAT added, then formatted.
        AnalyticsTracker.addToFavorites(
            id = item.id,
            productName = item.title,
            variantId = item.variant_name.orEmpty(),
            categoryId = item.category_id.orEmpty(),
            categoryName = item.category_name.orEmpty(),
            value = Tool.addVat(
                item.price_sell,
                item.vat
            ).toFixedWithFormat()
        )
    }

    override fun onAddFavoriteFailed(data: FavoriteData, message: String) {
        Logger.d(logTag, "addFavoriteFailed  : $message  data  : $data")
        // favoriteChanged is set on failure as well as on success.
        favoriteChanged = true
    }

    override fun onVariantSelected(position: Int) {

        // quantityOptions is lateinit, so this throws if it is used before assignment. The ?.let
        // guards only null elements; a position past the end of the list still throws.
        quantityOptions.get(position)?.let { selectedString ->

            val processedString = selectedString.replace(",", ".")

            // The decimal comma becomes a dot so the text parses, for example "12,50" becomes
            // "12.50" and then 12.5. Text that is not numeric throws NumberFormatException here.
            currentTotal = processedString.toDouble().toFixed(2)
        }

        binding?.selectedOptionText?.text = quantityOptions.get(position)

        bottomSheet?.dismiss()
    }

    override fun onProductLoadSuccess(message: String) {
        Logger.d(logTag, "Ürün yükleme başarısız oldu")
        binding?.errorLayout?.visibility = View.VISIBLE
        showConfirmDialog()
    }
    override fun onProductLoadFailed(message: String) {
        Logger.d(logTag, "Ürün yüklerken servise bağlanılamadı.")
        showConfirmDialog()
    }

    private var productId: String? = null
    private var requestCode = 0

    private var hasFavoriteError = false

    private var variantBinding: ProductDetailTopBinding? = null
    private var bottomBinding: PriceBinding? = null
    private lateinit var presenter: ProductDetailPresenter
    private var alarmHelper: AlarmHelper? = null
    private var variants: List<VariantItem>? = arrayListOf()
    private var price: Double = 0.0
    private var sizeDialog: BottomSheetDialog? = null
    private var colorDialog: BottomSheetDialog? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var countDownTimer: CountDownTimer? = null
    var viewModel: ProductDetailViewModel? = null
    private var childSelected = false
    private val logTag: String = ProductDetailActivity::class.java.simpleName
    private var hasPersonalization = false
    var personalizationAdapter: PersonalizationAdapter? = null
    var personalizationItems: MutableList<PersonalizationItem>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var isDealShown: Boolean = false
    var price2: Double = 0.0
    private var product: ProductItem = ProductItem()
    private var binding: ProductDetailBinding? = null
    private var variantTypeId: String? = null
    var appHost: String? = null
    var currentTotal: Double = 0.0
    private var favoriteChanged = false
    var previousPage2 = ""
    private val imageRequestCode = 0
    private val personalizationRepository = PersonalizationRepository()
    private lateinit var quantityOptions: ArrayList<String>
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    var initialProductId = ""
    private val flexLayoutManager: FlexboxLayoutManager = FlexboxLayoutManager(this)
    var hasFeature1Images = false
    private val imageNames: ArrayList<String> = arrayListOf()



    // This must hide the loading indicator that was shown just before the upload started.
    // Otherwise it stays on screen after a failure.
    private fun onImageUploadError(
        activity: ProductDetailActivity,
        e: Throwable
    ) {
        activity.hideLoading()
        Logger.e(activity.logTag, "uploadFile : " + e.message)
        Toasty.error(
            activity,
            activity.getString(R.string.unsupported_image_format)
        ).show()
    }

    fun makeFirstComment(view: View) {
        val intent = Intent(this, ProductSendCommentActivity::class.java)
        // Missing fields are sent as "" so the comment screen never receives null extras.
        intent.putExtra("product_id", product.id ?: "")
        intent.putExtra("product_name", product.title ?: "")
        intent.putExtra("product_category", product.category_name ?: "")
        startActivity(intent)
    }

    fun openProductDocument(view: View) {
        selectSlidableFeature(SlidableFeatureType.technicalDescription)
    }

    fun openProductDescription(view: View) {
        selectSlidableFeature(SlidableFeatureType.description)
    }

    fun openProductComments(view: View) {
        selectSlidableFeature(SlidableFeatureType.commentList)
    }

    fun openProductPaymentMethods(view: View) {
        selectSlidableFeature(SlidableFeatureType.installmentList)
    }

    override fun onNetworkRetry() {
        showLoading()
    }

    override fun onRemoveFavoriteFailed(data: FavoriteData, message: String) {
        Logger.d(logTag, "removeFavoriteFailed  : $message  data  : $data")
        favoriteChanged = true
    }

    override fun onRetry() {
        showLoading()
    }

    // A blank message is replaced with the generic check-connection text.
    override fun showError(message: String) {
        Toasty.error(
            this,
            message.ifBlank { getString(R.string.check_connection_try_again) })
            .show()
    }

    override fun onDataReady() {
        hideLoading()
    }

    // Installs the touch handler on every view that is not an EditText, walking the whole view tree
    fun setupEditTextTouchListener(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { touchedView, event ->
                hideKeyboardOnTouch(this, touchedView, event)
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupEditTextTouchListener(innerView)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The requestCode parameter shadows the field set in onCreate. Only the constant
        // imageRequestCode, which is 0, is matched here.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {

            if (data == null) showErrorDialog()

            data?.data?.let { fileUri ->
                Logger.d(logTag, "image_path : " + fileUri.path)

                // This is the product page address built from app_host and product.url, not a
                // local file. It is sent along with the chosen image.
                val filePath =
                    "https://" + getString(R.string.app_host) + "/" + product.url
                // An unresolvable Uri yields an empty path, which takes the unsupported-format
                // branch below.
                val imagePath = PathHelper.getPathFromUri(this, fileUri).orEmpty()

                imagePath.takeIf { it.isNotBlank() }?.let {
                    showLoading()
                    val file = File(imagePath)
                    Logger.d(logTag, "file_path : " + file.path)
                    addDisposable(
                        personalizationRepository.uploadImage(
                            productId.orEmpty(),
                            filePath,
                            file
                        )
                            .n(e.d.f0.a.b())
                            .h(e.d.x.b.a.a())
                            .l({ onImageUploadResponse(this, it) }
                                , { onImageUploadError(this, it) })
                    )
                } ?: kotlin.run {
                    Toasty.error(
                        this,
                        getString(R.string.unsupported_image_format)
                    ).show()
                }

            } ?: kotlin.run {
                showErrorDialog()
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.logScreenView("urun_detay")
        // The layout is inflated against contentContainer only to get its layout params, and is
        // not attached (false). setContentLayout attaches it afterwards.
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_product_detail,
                getBaseBinding().contentContainer,
                false
            )
        // The view model must exist before observeLiveData subscribes to it.
        viewModel = ViewModelProviders.of(this).get(ProductDetailViewModel::class.java)
        appHost = getString(R.string.app_host)
        binding?.getRoot()?.let { setContentLayout(it) }
        observeLiveData()
        loadSections()
        VelvaniaApplication.getProductDetailCallback()?.onProductDetailOpened()
        requestCode = g.f0.c.n.f(10, 10000)
        // presenter is lateinit, so nothing above this line may call it. loadProduct below depends
        // on it being set.
        presenter = ProductDetailPresenter(this)
        alarmHelper = AlarmHelper(this)
        initViews()
        binding?.frameContainer?.visibility = View.GONE

        // Without extras no product is loaded and productId stays null.
        if (intent.extras != null) {

            previousPage2 = intent.extras?.getString("previous_page") ?: ""

            // getString can still return null for a missing key despite the default, so this falls
            // back to "".
            initialProductId = intent.extras?.getString("product_id", "") ?: ""

            personalizationItems = null

            Logger.d(logTag, "Product_id : $productId")

            Logger.d(logTag, "AutoSelectVariant : " + AppSettings.isAutoSelectFirstVariant())
            productId = initialProductId
            presenter.loadProduct(initialProductId)
        }
        setupClickListeners()
        updateBadgeVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(logTag, "onDestroy")
        variantBinding?.recyclerView?.adapter = null
        bottomBinding?.recyclerView?.adapter = null
        variantBinding = null
        bottomBinding = null
        sizeDialog = null
        colorDialog = null
        binding?.variantRecyclerView?.adapter = null
        binding?.personalizationRecyclerView?.adapter = null
        binding?.showcaseRecyclerView?.adapter = null
        binding?.commentRecyclerView?.adapter = null
        binding?.installmentRecyclerView?.adapter = null
        // The WebView is removed from its container before destroy(). binding is cleared only
        // after this, because these calls go through it.
        binding?.webViewContainer?.removeAllViews()
        binding?.webView?.destroy()
        binding = null
        showcaseAdapter = null
        personalizationAdapter = null
        personalizationItems = null
        // This stops ticks from reaching the activity after it is destroyed.
        countDownTimer?.cancel()
        PersonalizationAdapter.release()
    }

    // Every access uses ?. because onDestroy may already have set the bindings to null. Clearing
    // the adapters here is then a no-op.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (variantBinding?.recyclerView?.adapter != null) {
            variantBinding?.recyclerView?.adapter = null
        }
        if (bottomBinding?.recyclerView?.adapter != null) {
            bottomBinding?.recyclerView?.adapter = null
        }

        if (binding?.variantRecyclerView?.adapter != null) {
            binding?.variantRecyclerView?.adapter = null
        }

        if (binding?.personalizationRecyclerView?.adapter != null) {
            binding?.personalizationRecyclerView?.adapter = null
        }

        if (binding?.installmentRecyclerView?.adapter != null) {
            binding?.installmentRecyclerView?.adapter = null
        }

        if (binding?.showcaseRecyclerView?.adapter != null) {
            binding?.showcaseRecyclerView?.adapter = null
        }

        if (binding?.commentRecyclerView?.adapter != null) {
            binding?.commentRecyclerView?.adapter = null
        }

        if (binding?.featureRecyclerView?.adapter != null) {
            binding?.featureRecyclerView?.adapter  = null
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        selectSlidableFeature(SlidableFeatureType.commentList)
    }


    // The product is reloaded only when hasFavoriteError is set. If productId was never assigned,
    // this falls back to the id from the intent.
    override fun onResume() {
        super.onResume()
        if (hasFavoriteError) {
            presenter.loadProduct(productId ?: initialProductId)
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

}
