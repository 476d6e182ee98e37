package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.ApiParams
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.app_modules.product_detail.slidable.SlidableFeaturesActivity
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.getLocaleValue
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProductDetailActivity : BaseActivity(), ProductDetailView, AlarmListener, AlarmCallback,
    BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {

    private lateinit var presenter: ProductDetailPresenter

    /**
     * Every access goes through a safe call, so view updates do nothing while binding is null.
     */
    private var binding: ProductDetailBinding? = null

    private var product = ProductItem()


    private var slidableFragments = ArrayList<SlidableFragmentDataModel>()

    private var filterItems: ArrayList<ProductDetailFilterItem>? = null

    private var productId: String? = null
    private var childSelected: Boolean = false

    private val showcaseItems = ArrayList<ProductDetailShowcaseModel>()

    private var showcaseAdapter : ProductDetailShowcaseParentAdapter? = null


    private val logTag = ProductDetailActivity::class.java.simpleName

    private val productRepository = ProductRepository()

    private var countDownTimer: CountDownTimer? = null

    private var variants : List<VariantItem>? = null

    private var isArEnabled = false
    private var selectedValues: ArrayList<String>? = null
    private val valueList = ArrayList<String>()


    private lateinit var imageList: ArrayList<ProductImageItem>





    private val horizontalLayoutManager = LinearLayoutManager(this)
    private val verticalLayoutManager = LinearLayoutManager(this)
    private val gridLayoutManager = LinearLayoutManager(this)
    private val flexLayoutManager = FlexboxLayoutManager(this)

    private var favoritePresenter: ProductItemAdapter? = null

    private var price2 = 0.0

    private var discountText2 : TextView?= null

    private var personalizationAdapter: PersonalizationAdapter? = null
    private var appHost: String? = null

    private var personalizationItems: List<PersonalizationItem>? = null
    private var personalization: PersonalizationItem? = null

    private var requestCode = 0

    private fun bindShowcaseVariant() {
        val appSettings = AppSettings
        val variantIsActive = appSettings.isDetailShowcaseVariantActive
        if(variantIsActive) {
            val detailShowcase = appSettings.detailShowcase
            val showcaseVariant = detailShowcase?.getVariant()

            if(detailShowcase != null && showcaseVariant != null){
                val localeValue = showcaseVariant.getTranslation()?.getLocaleValue()
                val title = localeValue?.getTitle() ?: ""

                if (title.isNotEmpty()) {
                    binding?.titleView?.visibility = View.VISIBLE
                    binding?.titleView?.text = title
                    binding?.divider?.visibility = View.VISIBLE
                    binding?.countView?.visibility = View.VISIBLE

                } else {
                    binding?.titleView?.visibility = View.GONE
                    binding?.countView?.visibility = View.GONE
                    binding?.divider?.visibility = View.GONE
                }

                // The current product's id is sent only when the flag is exactly true. A null or
                // false flag sends an empty string.
                val addProductId =
                    if(showcaseVariant.getAddProductId() == true)
                        product.getId()
                    else
                        ""

                // Values that come back null or empty are left out. If none are left, no request
                // is sent and the showcase is hidden.
                val parameters = HashMap<String, Any>()
                showcaseVariant.getParameters()?.forEach{
                    val variable = it.getValue()?.toString()?.let { value -> resolveTemplateValue(value) }

                    if (!variable.isNullOrEmpty()) {
                        // A parameter without a key is stored under one fallback key, so if
                        // several keys are null only the last value is kept.
                        parameters[it.getKey() ?: "boş"] = variable
                    }
                }

                if (!parameters.values.isNullOrEmpty()) {
                    // The request runs on the io scheduler. Results are delivered on the main
                    // thread because both handlers change views.
                    val disposable = productRepository.getProducts(addProductId, parameters)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {onShowcaseVariantLoaded(this,title, showcaseVariant,it)},
                            {onShowcaseVariantError(this,it)}
                        )
                    addDisposable(disposable)
                } else {
                    binding?.recyclerView?.adapter = null
                    binding?.showcaseContainer?.visibility = View.GONE
                }

            } else {
                // Feature enabled but no showcase or variant configured. Clear the list and hide
                // the container.
                Logger.d(logTag, "showcase variant gösterme özelliği açık ama variant settings null")
                binding?.recyclerView?.adapter = null
                binding?.showcaseContainer?.visibility = View.GONE
            }

        } else {
            // When the feature is off, the list is cleared and the container is hidden, so an
            // earlier showcase does not stay on screen.
            Logger.d(logTag, "showcase variant gösterme özelliği kapalı. showcase variant gizlenecek.")
            binding?.recyclerView?.adapter = null
            binding?.showcaseContainer?.visibility = View.GONE
        }
    }

    private fun onImageVariantClicked(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
        showcaseVariantList: List<ProductItem>
    ) {
        // The item list is emptied and any running countdown is stopped before the next product is
        // selected.
        favoritePresenter?.setItems(ArrayList())

        if (countDownTimer != null)
            countDownTimer?.cancel()

        val product = showcaseVariantList[position]
        Logger.d(logTag, "Ürün showcase variant seçildi. ${product.getTitle()}")
        presenter.select(product.getId())
    }

    private fun onTextVariantClicked(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
        showcaseVariantList: List<ProductItem>
    ) {
        if (countDownTimer != null)
            countDownTimer?.cancel()

        val product = showcaseVariantList[position]
        Logger.d(logTag, "Ürün showcase variant seçildi. ${product.getTitle()}")

        presenter.select(product.getId())
    }

    private fun onShowcaseVariantError(activity: ProductDetailActivity, it: Throwable) {
        Logger.d(logTag, "showcase variant response sorunlu geldi. variant nesnesi gizlenecek.")
        activity.binding?.showcaseContainer?.visibility = View.GONE
    }

    private fun onShowcaseVariantLoaded(
        activity: ProductDetailActivity,
        title: String,
        showcaseVariant: InitModel.Settings.DetailShowcase.DetailShowcaseModel,
        response: ProductGalleryResponseItem?
    ) {
        val showcaseVariantList = response?.getData()
        if (showcaseVariantList.isNullOrEmpty()) {
            Logger.d(logTag, "showcase variant listesi servisten boş geldi. Gizlenecek.")
            activity.binding?.showcaseContainer?.visibility = View.GONE
        } else {
            activity.binding?.showcaseContainer?.visibility = View.VISIBLE

            // The product currently shown is left out of its own variant list
            val filteredList =
                showcaseVariantList.filter { it.getId() != activity.product.getId() }

            // Shows the size after the current product is removed. For example, 4 returned items
            // with title "Colors" show "3 Colors".
            activity.binding?.countView?.text = "${filteredList.size} $title"

            if (filteredList.isNotEmpty()) {
                // Only an "image" variant, or a "text" variant whose name key is
                // "firstVariantType", gets an adapter. Any other combination hides the container.
                if (showcaseVariant.getVariantType() == "image") {
                    val adapter = ProductDetailShowcaseVariantAdapter(filteredList)
                    // The click handler indexes the same filtered list that the adapter holds, so
                    // click positions line up with the rows shown.
                    adapter.setOnItemClickListener(
                        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            onImageVariantClicked(
                                adapter,
                                view,
                                position,
                                filteredList
                            )
                        })

                    val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                    activity.binding?.recyclerView?.setHasFixedSize(true)
                    activity.binding?.recyclerView?.layoutManager = layoutManager
                    activity.binding?.recyclerView?.adapter = adapter

                    // Scrolls back to the first item after the adapter is replaced.
                    activity.binding?.recyclerView?.smoothScrollToPosition(0)
                    activity.binding?.showcaseContainer?.visibility = View.VISIBLE

                } else if (showcaseVariant.getVariantType() == "text" && showcaseVariant.getVariantNameKey() == "firstVariantType") {
                    val adapter = ProductDetailShowcaseTextVariantAdapter(filteredList)
                    adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                        onTextVariantClicked(
                            adapter, view, position,
                            filteredList
                        )
                    })

                    val layoutManager = FlexboxLayoutManager(activity).apply {
                        b3(0)
                        d3(0)
                        a3(0)
                    }

                    activity.binding?.recyclerView?.setHasFixedSize(true)
                    activity.binding?.recyclerView?.layoutManager = layoutManager
                    activity.binding?.recyclerView?.adapter = adapter

                    activity.binding?.recyclerView?.smoothScrollToPosition(0)
                    activity.binding?.showcaseContainer?.visibility = View.VISIBLE

                } else {
                    activity.binding?.showcaseContainer?.visibility = View.GONE
                }

            } else {
                Logger.d(logTag, "showcaseVariantList boş, bar gizlenecek.")
                activity.binding?.showcaseContainer?.visibility = View.GONE
            }
        }
    }

    // Whether the product's flag field named by key (s1..s10) is set to "1"
    private fun hasFlag(product: ProductItem, key: String) = when (key) {
        "s1" -> product.getS1() == "1"
        "s2" -> product.getS2() == "1"
        "s3" -> product.getS3() == "1"
        "s4" -> product.getS4() == "1"
        "s5" -> product.getS5() == "1"
        "s6" -> product.getS6() == "1"
        "s7" -> product.getS7() == "1"
        "s8" -> product.getS8() == "1"
        "s9" -> product.getS9() == "1"
        "s10" -> product.getS10() == "1"
        else -> false
    }

    private fun onImageUploadError(activity: ProductDetailActivity, it: Throwable) {
        // Progress is hidden before the error dialog is shown.
        activity.hideProgress()
        Logger.d(logTag, "resim gönderilemedi: ${it.localizedMessage}")
        activity.showErrorDialog()
    }

    private fun onImageUploadResponse(it: ImageUploadPersonalizationResponse?) {
        Logger.d(logTag, "resim gönderme başarılı.")


        if(it != null && it.getStatus() == 1){
            // Only the first item whose index and type match the current personalization gets the
            // new image. If the response has no images, its value becomes null.
            personalizationItems?.find { item -> item.getIndex() == personalization?.getIndex() && item.getType() == personalization?.getType() }?.let {
                 item -> item.setValue(it.getImages().firstOrNull())
            }

            personalizationAdapter?.notifyDataSetChanged()
        } else {
            // Uses the server's status text when there is one, and the generic string resource
            // otherwise.
            val message = it?.getStatusText() ?: getString(R.string.something_went_wrong_try_again)
            Toasty.error(this, message).show()
        }

        // Progress is hidden on both success and failure.
        hideProgress()
    }

    private fun openPhotoGallery(position: Int) {
        // The image list is stored under "image_list" before the fragment is added. Reading
        // imageList here throws if it was never assigned.
        IntentHelper.addObjectForKey(imageList, "image_list")

        supportFragmentManager.addFragment(
            PhotoGalleryFragment.newInstance(position, product.getImage_ratio()),
            "PhotoGalleryFragment"
        )
    }

    private fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // The request code is passed as an extra. The screen is opened with startActivity, so no
        // result returns through onActivityResult.
        intent.putExtra("request_code", requestCode)
        startActivity(intent)
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
    }

    private fun updateTagVisibility(outOfStock: Boolean) {
        // Tags show only when the configured position is not hide and the product is in stock.
        binding?.tagLayout?.tagContainer?.visibility = if (ApiParams.tagPosition != TagPosition.hide && !outOfStock) View.VISIBLE else View.GONE
    }

    private fun selectSlidableFeature(slidableFeatureType: SlidableFeatureType) {
        // All entries are cleared first, so only entries of the chosen type end up selected.
        // Several entries can be selected if they share that type.
        slidableFragments.forEach { it.isSelected = false }
        slidableFragments.forEach { if (it.type == slidableFeatureType) it.isSelected = true }

        // The name falls back from detail to title, and then to an empty string.
        val productName = product.detail ?: product.getTitle() ?: ""
        SlidableFeaturesActivity.start(
            this,
            slidableFragments,
            productId ?: "",
            productName,
            product.getDocument_info() ?: "",
            product,
            filterItems
        )
    }

    companion object {
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // A blank id or "0" gives null instead of an intent, so callers must handle null.
            if (productId.isNotBlank() && productId != "0") {
                val intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("product_id", productId)
                intent.putExtra("previous_page", previousPage)
                return intent
            }

            return null
        }
    }

    interface PriceListener {
        fun onPriceChanged(price: Double);
    }
}
