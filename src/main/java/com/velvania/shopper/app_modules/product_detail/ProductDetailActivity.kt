package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.firetrap.permissionhelper.action.OnDenyAction
import com.firetrap.permissionhelper.action.OnGrantAction
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmHelper
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_comment.CommentListAdapter
import com.velvania.shopper.app_modules.product_detail.quantity.QuantityAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductReviewBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.custom_views.LoadingDialog
import com.velvania.shopper.db.entity.FavoriteEntity
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.CommentModel
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.model.response.ArModelResponse
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.getLocaleValue
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.util.toFixedWithFormat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The activity itself serves as the listener for adapters, alarms and quantity selection, so these
 * callbacks arrive here.
 */
class ProductDetailActivity : BaseActivity(), CardDataItemAdapterListener, AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener, QuantityAdapter.ProductItemAdapterListener {

    companion object {

        /**
         * Returns null for a blank id or "0", so callers must handle a missing intent instead of
         * starting the screen.
         */
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            if (productId.isBlank() || productId == "0") return null

            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("product_id", productId)
            intent.putExtra("previous_page", previousPage)

            return intent
        }
    }

    private val TAG = "ProductDetailActivity"
    private var productId: String? = null
    private var product: ProductItem = ProductItem()
    private var productImages: ArrayList<ProductImageItem>? = null
    private var allProductImages: ArrayList<ProductImageItem>? = null
    private var variants: List<VariantItem>? = null
    private var subVariants: List<VariantItem>? = null
    private var price: Double = 0.0
    private var discountedPrice: Double = 0.0
    private var selectedVariantId: String = ""
    private var selectedSubVariantId: String = ""
    private var selectedVariantName: String = ""
    private var isVariantSelected: Boolean = false
    private var isInStock: Boolean = false
    private var variantHelper: VariantSelectionHelper? = null
    private var hasVariants = false
    private var hasSubVariants: Boolean = false
    private var featureSheetHelper: FeatureSheetHelper? = null
    private var personalizations: List<PersonalizationItem>? = null
    private var selectedImagePosition: Int = -1
    private var isPersonalizationValid: Boolean = false
    private var selectedQuantity: Double = 1.0
    private var unitMultiplier: Double = 1.0
    private var minOrderQuantity: Double = 0.0
    private var unitFactor: Double = 1.0
    private var isAlarmActive: Boolean = false
    private var binding: ProductDetailBinding? = null
    private var isFirstLoad: Boolean = true
    private var isCommentsLoaded: Boolean = false
    private var isShowcaseLoaded: Boolean = false
    private var isPriceAlarmActive: Boolean = false
    private var previousPage: String = ""
    private var viewModel: ProductDetailViewModel? = null
    private var countdownHourText: TextView? = null
    private var countdownMinuteText: TextView? = null
    private var countdownSecondText: TextView? = null
    private var countdownLayout: LinearLayout? = null
    private var countdownDayText: TextView? = null
    private var alarmHelper: AlarmHelper? = null
    private var isStockAlarmActive = false
    private var isDescriptionExpanded: Boolean = false
    private var slidableFeatures = arrayListOf<SlidableFragmentDataModel>()
    private var filterItems = arrayListOf<ProductDetailFilterItem>()
    private var permissionBuilder: PermissionHelper.PermissionBuilder? = null
    /**
     * The two request codes must stay distinct so results can be told apart.
     */
    private val readStorageRequestCode: Int = 973
    private val arViewerRequestCode: Int = 992
    private val detailUtils = ProductDetailUtils()
    private var selectedPersonalization: PersonalizationItem? = null
    private val showcaseList = arrayListOf<ProductDetailShowcaseModel>()
    /**
     * Opening a recommended product starts another detail screen with this screen's TAG as the
     * previous page. A null id becomes blank, so createIntent returns null and nothing starts.
     */
    private var showcaseAdapter = ProductDetailShowcaseParentAdapter(showcaseList) { item: ProductItem ->
        createIntent(this, item.id ?: "", TAG)?.let { startActivity(it) }
    }
    private val productRepository = ProductRepository()
    private var variantKey: String = ""
    private var selectedTabIndex: Int = 0
    private var isScrolling: Boolean = false
    private var isTimerRunning: Boolean = false
    private var topSheetBinding: ProductDetailTopBinding? = null
    private var priceSheetBinding: PriceBinding? = null
    private var detailSheetBinding: ProductSheetDetailBinding? = null
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
     * only.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
    private var variantSheet: com.google.android.material.bottomsheet.a? = null
    private var quantitySheet: com.google.android.material.bottomsheet.a? = null
    private var personalizationSheet: com.google.android.material.bottomsheet.a? = null
    private var countDownTimer: CountDownTimer? = null
    private var extrasViewModel: ProductDetailExtrasViewModel? = null
    private var favoriteId: String = ""
    private var isPriceVisible = true
    private var isStockVisible = true
    private var isShareVisible = true
    private var isCommentVisible = true
    private var quantityAdapter: QuantityAdapter? = null
    private var quantityOptions: ArrayList<String> = arrayListOf()
    private var quantityLayoutManager: LinearLayoutManager? = null
    private var isQuantityListOpen: Boolean = false
    private var maxQuantity: Double = 0.0
    private var stockAmount: Double = 0.0
    private var arModelUrl: String? = null
    private var loadingDialog: LoadingDialog? = null
    private var isFirstVariantLoad: Boolean = true
    private val selectedOptionIds = arrayListOf<String>()
    private var selectedOptionName: String? = null

    /**
     * A LayoutManager can be attached to only one RecyclerView, so every horizontal list gets its
     * own instance.
     */
    private val o1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val p1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val q1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val r1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val s1 = FlexboxLayoutManager(this).apply {
        b3(0)
        d3(0)
        a3(0)
    }
    private val t1 = FlexboxLayoutManager(this).apply {
        b3(0)
        d3(0)
        a3(0)
    }

    private val denyAction = object : OnDenyAction {
        override fun call(requestCode: Int, never: Boolean) {
            Logger.d(TAG, "read_external_storage yetki reddedildi.")
        }
    }

    /**
     * Loading continues only on grant. The deny action just logs.
     */
    private val grantAction = object : OnGrantAction {
        override fun call(requestCode: Int) {
            Logger.d(TAG, "read_external_storage yetki verildi.")
            onReadStoragePermissionGranted()
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    // Builds up to 20 selectable quantities from the minimum order quantity, bounded by stock and max order count
    private fun fillQuantityOptions() {
        // The upper bound is the lower of stock and the per-order limit, rounded to two decimals.
        // Example: stock 7.456 and limit 10 give 7.46.
        maxQuantity = if (stockAmount < product.max_order_count) toFixedWithFormat(stockAmount, 2)
        else toFixedWithFormat(product.max_order_count, 2)
        var quantity = minOrderQuantity
        var count = 0
        // The minimum is added only to an empty list and counts toward the 20. If entries already
        // exist, the loop continues from the last one and may add up to 20 more.
        if (quantityOptions.isEmpty()) {
            quantityOptions.add(productDecimalFormat(toFixed(quantity, 2)))
            count = 1
        }
        while (count < 20 && quantity < maxQuantity) {
            val last = quantityOptions[quantityOptions.size - 1]
            quantity = toFixed(last.replace(",", ".").toDouble(), 2) + product.stock_increment
            quantityOptions.add(productDecimalFormat(toFixed(quantity, 2)))
            count++
        }
        quantityAdapter?.notifyDataSetChanged()
    }

    private fun observeProductExtras() {
        extrasViewModel?.getCommentResponse()?.observe(this, Observer { item: CommentResponseItem? -> onCommentResponse(item) })
        extrasViewModel?.getArModelResponse()?.observe(this, Observer { response: ArModelResponse? -> onArModelResponse(response) })
    }

    /**
     * A missing favorite clears the flag but leaves the last favoriteId in place.
     */
    private fun onFavoriteLoaded(favorite: FavoriteEntity?) {
        if (favorite != null) {
            favoriteId = favorite.favoriteId
        }
        product.isFavoriteActive = favorite != null
    }

    private fun onCommentResponse(item: CommentResponseItem?) {
        if (item != null && item.success) {
            val data = item.data
            // A successful response with null data changes nothing on screen.
            if (data != null) {
                if (data.isNotEmpty()) {
                    showCommentSection()
                    binding?.commentSection?.commentCountText?.text = String.format(
                        resources.getString(R.string.parenthetic),
                        item.summary?.totalRecordCount.toString()
                    )
                    // The plural title depends on the size of the returned list and the device
                    // language, not on totalRecordCount. Only English gets a plural form.
                    if (data.size > 1 && Locale.getDefault().language == "en") {
                        binding?.commentSection?.commentTitleText?.text =
                            "${item.summary?.totalRecordCount} ${resources.getString(R.string.comments)}"
                    } else {
                        binding?.commentSection?.commentTitleText?.text =
                            "${item.summary?.totalRecordCount} ${resources.getString(R.string.comment)}"
                    }
                    val adapter: BaseQuickAdapter<CommentModel, CommentListAdapter.CustomViewHolder> = CommentListAdapter(data)
                    val parent = binding?.commentSection?.commentRecyclerView?.parent
                    // The empty view is inflated against the list's parent for layout params but
                    // is not attached. The cast fails if that parent is not a ViewGroup.
                    adapter.setEmptyView(
                        DataBindingUtil.inflate<ProductReviewBinding>(
                            layoutInflater,
                            R.layout.item_product_detail_comment,
                            parent as ViewGroup,
                            false
                        ).root
                    )
                    adapter.setOnItemClickListener(this)
                    val manager = LinearLayoutManager(this)
                    binding?.commentSection?.commentRecyclerView?.apply {
                        setHasFixedSize(true)
                        layoutManager = manager
                        this.adapter = adapter
                    }
                } else {
                    // 8 and 0 are the values of View.GONE and View.VISIBLE.
                    updateCommentVisibility(8, 0)
                }
            }
        } else if (isActivityAlive()) {
            val dialog = ConfirmDialog(this)
            dialog.setButtonText(getString(R.string.ok))
            dialog.setOnButtonClick { dialog.dismiss() }
            dialog.setDialogTitle(getString(R.string.error))
            dialog.setDialogMessage(getApiMessage(item?.message))
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    private fun onAllFeaturesClick(view: View) {
        openSlidableFeature(SlidableFeatureType.allFeatures)
    }

    private fun loadSegmentifyProducts(item: ProductItem) {
        showcaseList.clear()
        // The list is cleared before the request, so it stays empty until the callback fills it.
        // The alive check keeps a late callback from touching a destroyed activity.
        VelvaniaApplication.getSegmentifyManager()?.getRecommendedProducts(item, price) { list: ArrayList<ProductDetailShowcaseModel> ->
            if (isActivityAlive()) {
                showcaseList.addAll(list)
                if (showcaseList.isNotEmpty()) {
                    showcaseAdapter.notifyDataSetChanged()
                } else {
                    Logger.d(TAG, "segmentify Ürün listesi boş. Gizlenecek.")
                    binding?.showcaseLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The AR button is shown only when a glb_url is present. Otherwise it is hidden and arModelUrl
     * keeps its previous value.
     */
    private fun onArModelResponse(response: ArModelResponse?) {
        val glbUrl = response?.data?.product?.glb_url
        if (glbUrl != null) {
            arModelUrl = glbUrl
            binding?.tryInYourRoom?.show()
            return
        }
        binding?.tryInYourRoom?.gone()
    }

    /**
     * This runs in two passes. The first adds title-only rows in config order so the list shows
     * every showcase right away. The second sends one request per showcase and passes its index,
     * so each result fills its own row even when responses arrive out of order.
     */
    private fun loadDetailShowcases() {
        if (!AppSettings.getDetailShowcase()?.list.isNullOrEmpty()) {
            Logger.d(TAG, "showcase listesi dolu.")
            showcaseList.clear()
            AppSettings.getDetailShowcase()?.list?.forEachIndexed { index, model ->
                val title = model.translation?.let { getLocaleValue(it) }?.title ?: ""
                showcaseList.add(index, ProductDetailShowcaseModel(title))
            }
            showcaseAdapter.notifyDataSetChanged()
            AppSettings.getDetailShowcase()?.list?.forEachIndexed { index, model ->
                val showcaseProductId = if (model.addProductId == true) product.id else ""
                val params = HashMap<String, String>()
                model.parameters?.forEach { parameter ->
                    val key = parameter.key ?: "boş"
                    val value = parameter.value?.toString()?.let { resolveParameterValue(it) } ?: ""
                    params[key] = value
                }
                // Requests run on the io scheduler and deliver on the main thread, so the
                // callbacks can touch views directly.
                addDisposable(
                    productRepository.getProducts(showcaseProductId, params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { item -> onShowcaseProductsLoaded(index, item) },
                            { error -> onShowcaseProductsError(index, error) }
                        )
                )
            }
        } else {
            Logger.d(TAG, "showcase listesi boş. recyclerview gizlenecek.")
            binding?.showcaseLayout?.visibility = View.GONE
        }
    }

}
