/*
 * Shows one product and lets the user pick variants, a quantity and personalization fields before
 * adding it to the cart, to favorites or to an alarm. ProductDetailPresenter loads the product and
 * calls back loadProductSuccess, which clears per-product state with resetState and then binds
 * prices, stock, tags, variants, personalization and showcases through bindProduct. The variant
 * picks in applyVariantSelection and onVariantSelected rewrite shared fields such as previousPage,
 * variantTypeId, price2 and quantityOptions. The price views, the image pager, the quantity sheet
 * and validateAndAddToCart read those fields later. initViews must run before setupClickListeners,
 * because it inflates the three bottom sheets and chooses the price bar views that the listeners
 * attach to.
 */
package com.velvania.shopper.app_modules.product_detail

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.text.format.DateFormat
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.firetrap.permissionhelper.action.OnDenyAction
import com.firetrap.permissionhelper.action.OnGrantAction
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppConfig
import com.velvania.shopper.AppSettings
import com.velvania.shopper.DetailDisplayConfig
import com.velvania.shopper.UserSession
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytics.AnalyticsTracker
import com.velvania.shopper.analytics.EventTracker
import com.velvania.shopper.analytics.events.ShareEvent
import com.velvania.shopper.analytics.tracking.AnalyticsManager
import com.velvania.shopper.app_modules.alarm.AddPriceAlarmFragment
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmHelper
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_comment.CommentListAdapter
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.app_modules.product_detail.slidable.SlidableFeaturesActivity
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFactory
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.binding.ProductReviewBinding
import com.velvania.shopper.binding.ProductSheetDetailBinding
import com.velvania.shopper.binding.TitleBarItemBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.custom_views.LoadingDialog
import com.velvania.shopper.custom_views.PagerDecoration
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.entity.FavoriteEntity
import com.velvania.shopper.events.CartCountEvent
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.FavoriteEvent
import com.velvania.shopper.events.LoginEvent
import com.velvania.shopper.events.UpdateEvent
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.CommentModel
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.model.extension.toLastViewedProductsModel
import com.velvania.shopper.model.response.ArModelResponse
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.ConstantValues
import com.velvania.shopper.util.Helper
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.PathHelper
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.capitalizeFirstCharacter
import com.velvania.shopper.util.extensions.alertDialog
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.util.extensions.toRgbString
import com.velvania.shopper.util.extensions.toast
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.getDimension
import com.velvania.shopper.util.getLocaleValue
import com.velvania.shopper.util.getMinOrderCountWithSettings
import com.velvania.shopper.util.getValueByKey
import com.velvania.shopper.util.htmlText
import com.velvania.shopper.util.isArTrue
import com.velvania.shopper.util.isFutureDate
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.setClickChangeIcon
import com.velvania.shopper.util.showNumeric1Price
import com.velvania.shopper.util.showShareOptions
import com.velvania.shopper.util.textCustomization
import com.velvania.shopper.util.toDigitAfterComma
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.util.toFixedWithFormat
import com.velvania.shopper.util.toHtmlSpanned
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * The activity itself serves as the listener for adapters, alarms and quantity selection, so these
 * callbacks arrive here.
 *
 * Product detail screen. The variant picker has two levels: a first-level variant, plus optional
 * children shown in the feature2 area. Each pick updates the stock, price, quantity and image
 * views.
 */
class ProductDetailActivity : BaseActivity(), ProductDetailView, AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {

    /**
     * Holds the intent factory and a set of handlers that take the activity as their first
     * argument. Being the companion, they can reach the activity's private fields, and the
     * listeners set in setupClickListeners and loadDetailShowcases call them with this.
     */
    companion object IntentFactory {
        private const val KEY_PRODUCT_ID = "product_id"
        private const val KEY_PREVIOUS_PAGE = "previous_page"

        /**
         * Returns null for a blank id or the id "0", so every caller must handle null. For
         * example, ("0", "home") gives null, and ("152", "home") gives an intent carrying
         * product_id=152 and previous_page=home. onCreate reads these extras back through the
         * literal keys "product_id" and "previous_page", so those literals and the constants must
         * stay equal.
         */
        fun createIntent(
            context: Context,
            productId: String,
            previousPage: String,
        ): Intent? = if (productId.isBlank() || productId == "0") {
            null
        } else {
            Intent(context, ProductDetailActivity::class.java).apply {
                putExtra(KEY_PRODUCT_ID, productId)
                putExtra(KEY_PREVIOUS_PAGE, previousPage)
            }
        }

        /**
         * The toolbar back button behaves exactly like the system back.
         */
        private fun onBackClick(activity: ProductDetailActivity, view: View) = activity.onBackPressed()

        /** The add-to-cart bar: warns about a missing variant or field, else adds to the cart. */
        private fun onWarningClick(activity: ProductDetailActivity, view: View) = activity.validateAndAddToCart()

        /**
         * Reloads the product shown now. A null productId is passed on as an empty string.
         */
        private fun onRefreshClick(activity: ProductDetailActivity, view: View) = activity.presenter.loadProduct(activity.productId ?: "")

        /** The screen is laid out: the content shows and the progress goes. */
        private fun onProductDetailReady(activity: ProductDetailActivity) {
            // onCreate hides the content frame. This is the step that shows it, 200 ms after
            // setupProductInfo runs.
            activity.binding?.contentFrame?.visibility = View.VISIBLE
            activity.hideProgress()
        }

        @JvmStatic
        fun getOldPriceView(activity: ProductDetailActivity): TextView? {
            return activity.discountText
        }

        @JvmStatic
        private fun onShowcaseError(
            activity: ProductDetailActivity,
            showcaseItemIndex: Int,
            error: Throwable?
        ) {
            // showcaseItemIndex must be a valid index into showcaseList, or this throws before
            // anything is marked.
            Logger.d(
                activity.logTag,
                "response sorunlu geldi. Bu showcase nesnesi gizlenecek. " + activity.showcaseList[showcaseItemIndex].toString()
            )
            // The row is marked ready with its list left empty, so the showcase adapter can treat
            // it as finished with no products instead of waiting for it.
            activity.showcaseList[showcaseItemIndex].isReady = true
            activity.showcaseAdapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun getPrice(activity: ProductDetailActivity): Double {
            // This is the selling price after applyPrices, so it already includes VAT when
            // isVatIncluded is set.
            return activity.price
        }

        @JvmStatic
        private fun addGalleryItems(
            activity: ProductDetailActivity,
            showCaseItemIndex: Int,
            galleryResponseItem: ProductGalleryResponseItem?
        ) {
            // showCaseItemIndex is the row's position in the settings list, set by
            // loadDetailShowcases. Requests may finish in any order, so each answer fills its own
            // row instead of being appended.
            activity.showcaseList[showCaseItemIndex].isReady = true
            val list = activity.showcaseList[showCaseItemIndex].list
            list.addAll(
                (galleryResponseItem?.data ?: ArrayList<ProductItem>()).filter {
                    it.id != activity.product.id
                }
            )
            activity.showcaseAdapter?.notifyDataSetChanged()
        }

        private fun hideKeyboardOnTouch(
            activity: ProductDetailActivity,
            view: View,
            event: MotionEvent
        ): Boolean {
            Tool.hideKeyboard(activity)
            // Returning false leaves the touch unconsumed, so the view still gets its clicks and
            // scrolls after the keyboard closes.
            return false
        }

        @JvmStatic
        private fun onFirstTabClick(activity: ProductDetailActivity, view: View) {
            // Clearing the flag before binding makes the size sheet's button read "select" rather
            // than "add to cart", because bindDetailSheet chooses the label from bottomSheetShown.
            activity.bottomSheetShown = false
            activity.bindDetailSheet()
        }

        @JvmStatic
        private fun onSecondTabClick(activity: ProductDetailActivity, view: View) {
            // As for the first tab, the flag is cleared so the colour sheet opens in selection
            // mode rather than add-to-cart mode.
            activity.bottomSheetShown = false
            activity.bindQuickBuySheet()
        }

        @JvmStatic
        private fun onAddToCartClick(activity: ProductDetailActivity, view: View) {
            // The stock alarm buttons of the size sheet and (onBuyNowClick) the colour sheet: both add a stock alarm.
            activity.checkStockAlarm()
        }

        @JvmStatic
        private fun onBuyNowClick(activity: ProductDetailActivity, view: View) {
            activity.checkStockAlarm()
        }

        /**
         * The handler for the size sheet's main button. It first picks the warning text, then
         * decides whether to add to the cart, show the warning or close the sheet, based on the
         * two selection flags and on hasVariants2.
         */
        private fun showVariantError(activity: ProductDetailActivity,selectVariantErrorSpecificKeyword: String,view: View) {
            var text = activity.resources.getText(R.string.must_select_variant)

            // With the title setting on, the generic warning is replaced by the with-title
            // resource. The variant-name keyword in it becomes the first feature's title when
            // nothing is picked, or the second feature's title when only the first level is
            // picked.
            if (AppSettings.isVariantWarningIncludesTitle)
            {
                if (!activity.feature1Selected && !activity.childSelected) {
                    if (!activity.product.variant_feature1_title.isNullOrEmpty()) {
                        // The replace is case-sensitive. The keyword ("variantName$" or
                        // "$variantName", chosen in setupClickListeners) must appear in the
                        // resource exactly as written for the title to go in.
                        text = activity.resources.getText(R.string.must_select_variant_with_title).toString()
                            .replace(selectVariantErrorSpecificKeyword, activity.product.variant_feature1_title ?: "",false)
                    }
                }

                // This and the block above can never both match, because one needs
                // feature1Selected false and the other needs it true. When both levels are picked,
                // the generic text stays.
                if (activity.feature1Selected && !activity.childSelected) {
                    if (!activity.product.variant_feature2_title.isNullOrEmpty()) {
                        text = activity.resources.getText(R.string.must_select_variant_with_title).toString()
                            .replace(selectVariantErrorSpecificKeyword, activity.product.variant_feature2_title ?: "",false)
                    }
                }
            }

            activity.variantBinding?.variantErrorText?.text = text
            // hasVariants2 holds the in-stock state of the product or of the last picked variant.
            // Only when it is true can the sheet lead to an add to cart.
            if (activity.hasVariants2) {
                if (activity.bottomSheetShown) {
                    // When add to cart opened the sheet and both levels are now picked, the sheet
                    // closes and the add is tried again. A picked first level with no child closes
                    // this sheet, so the colour sheet can take over.
                    if (activity.feature1Selected && activity.childSelected) {
                        activity.sizeDialog?.dismiss()
                        activity.validateAndAddToCart()
                    } else if (!activity.feature1Selected) {
                        activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                    } else {
                        activity.sizeDialog?.dismiss()
                    }
                } else {
                    // When a tab opened the sheet, a missing first level shows the warning, and
                    // anything else just closes the sheet.
                    if (!activity.feature1Selected) {
                        activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                    } else {
                        activity.sizeDialog?.dismiss()
                    }
                }
            } else {
                // When out of stock, the warning shows the out-of-stock text, which replaces the
                // text set above.
                activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                activity.variantBinding?.variantErrorText?.text = activity.resources.getText(R.string.out_stock)
            }
        }

        private fun onVariantErrorDismiss(activity: ProductDetailActivity,view: View) {
            // Hides the warning and closes the size sheet. The flag reset makes the next opening
            // from a tab start in selection mode.
            activity.variantBinding?.variantErrorText?.visibility = View.GONE
            activity.bottomSheetShown = false
            activity.sizeDialog?.dismiss()
        }

        /**
         * The colour sheet's counterpart of showVariantError. It uses the same text choice, but it
         * checks childSelected, because this sheet picks the second level.
         */
        private fun showSecondaryVariantError(activity: ProductDetailActivity,selectVariantErrorSpecificKeyword: String,view: View) {

            var text = activity.resources.getText(R.string.must_select_variant)
            if (AppSettings.isVariantWarningIncludesTitle) {

                if (!activity.feature1Selected && !activity.childSelected) {
                    if (!activity.product.variant_feature1_title.isNullOrEmpty()) {
                        text =  activity.resources.getText(R.string.must_select_variant_with_title).toString()
                            .replace(selectVariantErrorSpecificKeyword, activity.product.variant_feature1_title ?: "",false)
                    }
                }

                if (activity.feature1Selected && !activity.childSelected) {
                    if (!activity.product.variant_feature2_title.isNullOrEmpty()) {

                        text = activity.resources.getText(R.string.must_select_variant_with_title).toString()
                            .replace(selectVariantErrorSpecificKeyword, activity.product.variant_feature2_title ?: "",false)
                    }
                }
            }

            activity.bottomBinding?.variantErrorText?.text = text

            if (activity.hasVariants2) {
                if (activity.bottomSheetShown) {
                    // From add to cart with both levels picked, the sheet closes and the add runs.
                    // A missing child shows the warning. A picked child with no first level
                    // changes nothing here.
                    if (activity.feature1Selected && activity.childSelected) {
                        activity.colorDialog?.dismiss()
                        activity.validateAndAddToCart()
                    } else if (!activity.childSelected) {
                        activity.bottomBinding?.variantErrorText?.visibility = View.VISIBLE
                    }
                } else {
                    // When opened from a tab, a missing child shows the warning. Otherwise the
                    // sheet simply closes.
                    if (!activity.childSelected) {
                        activity.bottomBinding?.variantErrorText?.visibility =  View.VISIBLE
                    } else {
                        activity.colorDialog?.dismiss()
                    }
                }
            } else {
                activity.bottomBinding?.variantErrorText?.visibility =  View.VISIBLE
                activity.bottomBinding?.variantErrorText?.text = activity.resources.getText(R.string.out_stock)
            }
        }
    }

    /**
     * Serves both as the log tag and as the previous_page value given to recommended products
     * opened from this screen.
     */
    private val logTag = ProductDetailActivity::class.java.simpleName
    /**
     * Set from the intent in onCreate, from the loaded product in loadProductSuccess and from a
     * redirect target. resetState clears it to an empty string. It is the first value of every
     * AddCartData sent.
     */
    private var productId: String? = null
    /**
     * Starts as an empty item, so anything read before the first load sees defaults instead of
     * null. loadProductSuccess replaces it.
     */
    private var product: ProductItem = ProductItem()
    private var allProductImages: ArrayList<ProductImageItem>? = null
    private var variants: List<VariantItem>? = null
    /**
     * Written only by applyPrices: it is the raw price, or the price with VAT added when
     * isVatIncluded is set. Price views, the card-discount line, the price alarm and the
     * personalization total all read it.
     */
    private var price: Double = 0.0
    private var discountedPrice: Double = 0.0
    private var selectedVariantId: String = ""
    private var selectedSubVariantId: String = ""
    private var selectedVariantName: String = ""
    private var isVariantSelected: Boolean = false
    private var isInStock: Boolean = false
    private var variantHelper: VariantSelectionHelper? = null
    /**
     * True only when has_variant is "1" and the variants list is not empty. It chooses the branch
     * in validateAndAddToCart and the image mode in checkImagesLoaded.
     */
    private var hasVariants = false
    private var hasSubVariants: Boolean = false
    private var featureSheetHelper: FeatureSheetHelper? = null
    private var selectedImagePosition: Int = -1
    private var isPersonalizationValid: Boolean = false
    private var selectedQuantity: Double = 1.0
    private var unitMultiplier: Double = 1.0
    private var unitFactor: Double = 1.0
    private var isAlarmActive: Boolean = false
    /**
     * The main layout binding. onDestroy sets it to null, which turns later ?. calls into no-ops.
     * updatePriceViews, changeProductQuantityContainerVisibility and the personalization price
     * listener use !!, so they need it to be set.
     */
    private var binding: ProductDetailBinding? = null
    private var isCommentsLoaded: Boolean = false
    private var isShowcaseLoaded: Boolean = false
    private var isPriceAlarmActive: Boolean = false
    private var viewModel: ProductDetailViewModel? = null
    private var countdownHourText: TextView? = null
    private var countdownMinuteText: TextView? = null
    private var countdownSecondText: TextView? = null
    private var countdownLayout: LinearLayout? = null
    private var countdownDayText: TextView? = null
    private var alarmHelper: AlarmHelper? = null
    private var isStockAlarmActive = false
    private var isDescriptionExpanded: Boolean = false
    private var permissionBuilder: PermissionHelper.PermissionBuilder? = null
    private val readStorageRequestCode: Int = 973
    private val arViewerRequestCode: Int = 992
    private val detailUtils = ProductDetailUtils()
    /**
     * The showcase adapter keeps this same list object. It is therefore cleared and refilled in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private val showcaseList = arrayListOf<ProductDetailShowcaseModel>()
    /**
     * Opening a recommended product starts another detail screen with this screen's logTag as the
     * previous page. A null id becomes blank, so createIntent returns null and nothing starts.
     */
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = ProductDetailShowcaseParentAdapter(showcaseList) { item: ProductItem ->
        createIntent(this, item.id ?: "", logTag)?.let { startActivity(it) }
    }
    /**
     * Fetches the product lists for the settings-driven showcase rows and for the showcase variant
     * bar.
     */
    private val productRepository = ProductRepository()
    private var variantKey: String = ""
    private var selectedTabIndex: Int = 0
    private var isScrolling: Boolean = false
    private var isTimerRunning: Boolean = false
    /**
     * Every deal date is parsed with this pattern in updateVisibility, updateDealView and
     * changeProductQuantityContainerVisibility. A date in any other form makes parse throw
     * ParseException.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
    /**
     * The running deal countdown. It is cancelled when a showcase variant is opened and in
     * onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The id of the local favorite record, filled by onFavoriteLoaded. onFavoriteClick passes it
     * to deleteFavorite when the heart is turned off.
     */
    private var favoriteId: String = ""
    private var isPriceVisible = true
    private var isStockVisible = true
    private var isShareVisible = true
    private var isCommentVisible = true
    /**
     * Formatted quantity strings for the quantity sheet. A null entry is the temporary loading row
     * added by showLoadMore. Code that replaces this list calls setupRecycler afterwards, because
     * the adapter is built around the list object it was given.
     */
    private var quantityOptions: ArrayList<String?> = arrayListOf()
    private var isQuantityListOpen: Boolean = false
    /** The stock the quantities are bounded by: the pick functions write the picked variant's into price2, so it is price2. */
    private var stockAmount: Double by this::price2
    private var arModelUrl: String? = null
    private var loadingDialog: LoadingDialog? = null
    private var isFirstVariantLoad: Boolean = true
    private val selectedOptionIds = arrayListOf<String>()
    private var selectedOptionName: String? = null
    /**
     * Binding of the size sheet layout, shown in sizeDialog. It holds the first-level variant
     * list, the main sheet button and the variant warning.
     */
    private var variantBinding: ProductDetailTopBinding? = null
    /**
     * Binding of the colour sheet layout, shown in colorDialog. It holds the second-level variant
     * list and its own warning and buttons.
     */
    private var bottomBinding: PriceBinding? = null
    /**
     * Binding of the quantity sheet shown in bottomSheet. It holds the quantity list and the stock
     * unit text.
     */
    private var variantBinding2: ProductSheetDetailBinding? = null
    /**
     * The reference price. updatePriceViews shows a discount only when price is below it, with
     * this value struck through.
     */
    private var buyPrice: Double = 0.0
    /**
     * Holds the stock of the product or of the picked variant. stockAmount is delegated to it, and
     * the pick functions write to it directly.
     */
    private var price2 = 0.0
    private var priceText: TextView? = null
    private var discountText: TextView? = null
    private var discountText2: TextView? = null
    private var addToCartText: TextView? = null
    /**
     * Points into the active price bar. Tapping it runs validateAndAddToCart.
     */
    private var addToCartLayout: LinearLayout? = null
    private var isArEnabled = false
    /**
     * True when the first-level variants should show as pictures. updateImageFlags sets it, and
     * bindProduct resets it to true before each bind.
     */
    private var hasFeature1Images = false
    private var hasFeature2Images = false
    /**
     * True when add to cart opened a variant sheet, rather than a tab. The sheet button then reads
     * "add to cart", and the warning handlers add to the cart once both levels are picked.
     */
    private var bottomSheetShown = false
    /**
     * Created in onCreate before the first loadProduct. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ProductDetailPresenter
    /**
     * The tabs passed to SlidableFeaturesActivity. They are rebuilt at the end of bindProduct, and
     * selectSlidableFeature marks one as selected.
     */
    private var slidableFragments = ArrayList<SlidableFragmentDataModel>()
    /**
     * True once a second-level variant is picked. It is also true when the picked first-level
     * variant offers no second-level choice.
     */
    private var childSelected = false
    private var selectedValues: ArrayList<String>? = null
    private val valueList = ArrayList<String>()
    private var imageList: ArrayList<ProductImageItem> = ArrayList()
    private var imagesHelperList: ArrayList<ProductImageItem> = ArrayList()
    /**
     * The quantity sheet's adapter. setupRecycler creates it around quantityOptions, and
     * resetState drops it.
     */
    private var favoritePresenter: ProductItemAdapter? = null
    private var personalizationAdapter: PersonalizationAdapter? = null
    /**
     * The host read from resources in onCreate. It forms the share link in shareProduct.
     */
    private var appHost: String? = null
    /**
     * loadProductSuccess fills this only when it is null. resetState nulls it first, so each load
     * takes the new product's fields.
     */
    private var personalizationItems: List<PersonalizationItem>? = null
    /**
     * The personalization field waiting for an image. onImageUploadResponse writes the uploaded
     * image into the matching item.
     */
    private var personalization: PersonalizationItem? = null
    /**
     * Random in 10..9999, chosen in onCreate. It goes to LoginActivity and is compared with
     * LoginEvent.requestCode, so that only a login started from this screen shows the welcome
     * dialog.
     */
    private var requestCode = 0
    private var discount: Double = 0.0
    /**
     * The dialog that shows the quantity sheet (variantBinding2).
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var hasVariants2: Boolean = false
    /**
     * Guards the load-more step. While true, scrolling to the end of the quantity list asks for
     * nothing.
     */
    private var isLoading = false
    /**
     * The quantity list's layout manager. setupRecycler replaces it, and the scroll listener reads
     * its last visible position.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var loadedItems: ArrayList<String> = ArrayList()
    private var selectedPosition: Int = 0
    private var colorDialog: BottomSheetDialog? = null
    private var sizeDialog: BottomSheetDialog? = null
    /**
     * Holds the id of the picked variant, set by the pick functions and cleared by resetState. It
     * is the second AddCartData value, the subProductId of a stock alarm and the argument of
     * reloadProduct.
     */
    private var previousPage: String? = null
    /**
     * The previous_page extra from the intent. It is reported in the product detail event.
     */
    private var previousPage2: String? = null
    /**
     * The upper bound of the quantity options: the smaller of stockAmount and max_order_count,
     * with two decimals. fillQuantityOptions recomputes it on every call.
     */
    private var loadThreshold: Double = 0.0
    /** True while the heart may be tapped: the first tap works; a request clears it until its answer. */
    private var favoriteChanged = true
    /**
     * True when the product's display_vat is "1", or for one app id. applyPrices then adds VAT to
     * both the price and the reference price.
     */
    private var isVatIncluded = false
    /**
     * The chosen quantity as a number, set by the quantity sheet or the plus and minus buttons. It
     * is the third AddCartData value.
     */
    private var currentTotal = 0.0
    /**
     * Whether the personalization panel is open. The checkbox container toggles it through
     * onContentToggleClick.
     */
    private var contentVisible = false
    /**
     * True once a first-level variant is picked, through applyVariantSelection. resetState clears
     * it.
     */
    private var feature1Selected = false
    /**
     * True when the product has at least one supported personalization field. It chooses the
     * branch in validateAndAddToCart and in sendAddToCart.
     */
    private var hasPersonalization = false
    /**
     * Set when an update event arrives while the activity is not alive. onResume reloads the
     * product when it is set.
     */
    private var hasFavoriteError = false
    private var filteredVariants: List<VariantItem>? = null
    private var isProductLoaded: Boolean = false
    private var toolbarTitle: TextView? = null
    private var isFavorite: Boolean = false
    private var shareUrl: String? = null
    private var detailHelper: ProductDetailHelper? = null
    private var imageUrls: ArrayList<String>? = null
    /**
     * -1 after resetState. loadProductSuccess then sets it to 1.0 or to min_order_count. It is the
     * fourth AddCartData value.
     */
    private var quantity: Double = -1.0
    /**
     * The type_id of the picked variant. setupImages keeps only the images with this
     * variant_type_id.
     */
    private var variantTypeId: String? = null
    /**
     * The children of the picked first-level variant, which are the second-level choices.
     */
    private var selectedVariants: List<VariantItem>? = null
    /**
     * Set by setupImages. checkImagesLoaded forces a load one second after binding if it is still
     * false.
     */
    private var imagesLoaded = false
    /**
     * The picked variant's type text, shown beside the feature title by updateVariantImage.
     */
    private var productId2: String? = null
    /**
     * The tag titles shown in the label row of bindProduct.
     */
    private val imageNames: ArrayList<String> = ArrayList()
    private var currentPage: String? = null
    private var priceValue = 0.0
    private var selectedPrice = 0.0
    /**
     * Limits the redirected-product dialog to one offer per activity instance.
     */
    private var isFirstLoad = false
    private var variantOptionAdapter: VariantOptionAdapter? = null
    /**
     * True while the toolbar is opaque. updateToolbarBackground flips it at the image container's
     * height, so each colour animation starts only once per crossing.
     */
    private var isAnimating = false
    private val favoriteHelper = FavoriteHelper()
    /**
     * The image pager adapter. setupImages either replaces it or hands it a new list.
     */
    private var variantSelector: ImagePagerAdapter? = null
    private var loadingView: PagerDecoration? = null
    private var isProcessing: Boolean = false
    private var variantAdapter: VariantAdapter? = null
    /**
     * The product's minimum order count, or the override from settings for the same stock unit. It
     * is the first quantity option.
     */
    private var minOrderCount: Double = 0.0
    /**
     * Makes the login hint toast appear at most once per screen, shared by the stock alarm,
     * favorites and the price alarm.
     */
    private var hasShownLoginPrompt = false
    private var stockIncrement: Double = 0.0
    /**
     * The product's features, sorted by name. Up to three show inline, and all of them go to
     * SlidableFeaturesActivity.
     */
    private var filterList = arrayListOf<ProductDetailFilterItem>()
    /**
     * Request code of the image picker. onActivityResult checks it.
     */
    private val imageRequestCode = 0
    private var isArAvailable: Boolean = false
    /**
     * Uploads the image picked for a personalization field.
     */
    private val personalizationRepository = PersonalizationRepository()
    /**
     * The id from the intent. It is the fallback when productId is null, and it is compared with
     * productId to choose the starting quantity.
     */
    private var initialProductId = ""

    /**
     * A LayoutManager can be attached to only one RecyclerView. The inline first level, the size
     * sheet, the inline second level and the colour sheet therefore each get their own horizontal
     * manager.
     */
    private val horizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val sizeSheetLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val feature2ListLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    private val colorSheetLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    /**
     * Wraps text chips into rows from the start edge. The size sheet uses it for first-level
     * variants.
     */
    private val flexLayoutManager = FlexboxLayoutManager(this).apply {
        flexDirection = FlexDirection.ROW
        justifyContent = JustifyContent.FLEX_START
        alignItems = AlignItems.FLEX_START
    }
    /**
     * The colour sheet's own flexbox manager, kept separate for the same single-owner reason as
     * the linear managers.
     */
    private val colorSheetFlexLayoutManager = FlexboxLayoutManager(this).apply {
        flexDirection = FlexDirection.ROW
        justifyContent = JustifyContent.FLEX_START
        alignItems = AlignItems.FLEX_START
    }

    private val denyAction = object : OnDenyAction {
        // Only logs. The user has to tap the field again to be asked again.
        override fun call(requestCode: Int, never: Boolean) {
            Logger.d(logTag, "read_external_storage yetki reddedildi.")
        }
    }

    private val grantAction = object : OnGrantAction {
        // Granting storage access continues the personalization flow by opening the image chooser.
        override fun call(requestCode: Int) {
            Logger.d(logTag, "read_external_storage yetki verildi.")
            pickImage()
        }
    }

    /**
     * The value passed in is added to the base price, not used as the final price.
     * Because it is a fun interface, a price callback can be passed as a lambda, for example
     * PriceListener { price -> ... }.
     */
    fun interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private inner class WebAppInterface {

        private fun showWebView(activity: ProductDetailActivity) {
            activity.binding?.webViewContainer?.visibility = View.VISIBLE
        }

        private fun hideWebView(activity: ProductDetailActivity) {
            activity.binding?.webViewContainer?.visibility = View.GONE
        }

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

    // Builds up to 20 selectable quantities from the minimum order quantity, bounded by stock and max order count
    private fun fillQuantityOptions() {
        // For example, stock 7 with a max order count of 5 gives a threshold of 5.00.
        loadThreshold = if (stockAmount < product.max_order_count) stockAmount.toFixedWithFormat(2)
        else product.max_order_count.toFixedWithFormat(2)
        // The start value applies only to an empty list. A list that already has entries continues
        // from its last entry, so repeated calls append the next page.
        var quantity = minOrderCount
        var count = 0
        // The first call adds the minimum itself, and that entry counts toward the 20 per call.
        if (quantityOptions.isEmpty()) {
            quantityOptions.add(productDecimalFormat(toFixed(quantity, 2)))
            count = 1
        }
        // Trace: minimum 1, step 1, threshold 5 and an empty list give "1", then 2, 3, 4, 5, and
        // the loop ends when quantity reaches 5. With threshold 30, the first call stops at 20
        // entries, and a later call adds 21 through 30.
        while (count < 20 && quantity < loadThreshold) {
            // A null last entry (the loading row) ends the loop. loadMoreDone removes that row
            // before it calls here again.
            val last = quantityOptions[quantityOptions.size - 1] ?: break
            // Entries may be formatted with a decimal comma, so "1,5" is turned into 1.5 before
            // the step is added.
            quantity = toFixed(last.replace(",", ".").toDouble(), 2) + product.stock_increment
            // An overshooting step is not added. With minimum 1, step 2 and threshold 4, the list
            // is 1, 3, and 5 is dropped.
            if (toFixed(quantity, 2) > loadThreshold) break
            quantityOptions.add(productDecimalFormat(toFixed(quantity, 2)))
            count++
        }
        favoritePresenter?.notifyDataSetChanged()
    }

    private fun observeProductExtras() {
        // The observers are bound to this activity's lifecycle, so the comment and AR answers
        // arrive only while it is active.
        viewModel?.getCommentResponse()?.observe(this, Observer { item: CommentResponseItem? -> onCommentResponse(item) })
        viewModel?.getArModelResponse()?.observe(this, Observer { response: ArModelResponse? -> onArModelResponse(response) })
    }

    private fun onFavoriteLoaded(favorite: FavoriteEntity?) {
        if (favorite != null) {
            favoriteId = favorite.favoriteId
        }
        // No record means the product is not a favorite. favoriteId keeps its last value when the
        // record is missing.
        product.favoriteActive = favorite != null
    }

    private fun onCommentResponse(item: CommentResponseItem?) {
        // A null or unsuccessful answer shows the error dialog, but only while the activity is
        // alive. A successful answer whose data is null changes nothing.
        if (item != null && item.success) {
            val data = item.data
            if (data != null) {
                if (data.isNotEmpty()) {
                    // Reached only with at least one comment. It shows the comment block and fills
                    // its header before the list is attached.
                    bindProductDetails()
                    binding?.commentViewId?.commentCountText?.text = String.format(
                        resources.getString(R.string.parenthetic),
                        item.summary?.totalRecordCount.toString()
                    )
                    // The plural title depends on totalRecordCount and the device language. Only
                    // English gets a plural form.
                    if ((item.summary?.totalRecordCount ?: 0) > 1 && Locale.getDefault().language == "en") {
                        binding?.commentViewId?.commentTitleText?.text =
                            "${item.summary?.totalRecordCount} ${resources.getString(R.string.comments)}"
                    } else {
                        binding?.commentViewId?.commentTitleText?.text =
                            "${item.summary?.totalRecordCount} ${resources.getString(R.string.comment)}"
                    }
                    val adapter: BaseQuickAdapter<CommentModel, CommentListAdapter.CustomViewHolder> = CommentListAdapter(data)
                    // The cast needs the comment list's parent view to exist, so binding must be
                    // set when this runs.
                    val parent = binding?.commentViewId?.commentRecyclerView?.parent
                    adapter.setEmptyView(
                        DataBindingUtil.inflate<ProductReviewBinding>(
                            layoutInflater,
                            R.layout.item_product_detail_comment,
                            parent as ViewGroup,
                            false
                        ).root
                    )
                    // Tapping any comment runs onItemClick, which opens the comments tab.
                    adapter.setOnItemClickListener(this)
                    val manager = LinearLayoutManager(this)
                    binding?.commentViewId?.commentRecyclerView?.apply {
                        setHasFixedSize(true)
                        layoutManager = manager
                        this.adapter = adapter
                    }
                } else {
                    // With zero comments, the block is hidden and the "make the first comment"
                    // button shows instead.
                    setViewsVisibility(View.GONE, View.VISIBLE)
                }
            }
        } else if (isActivityAlive()) {
            val dialog = ConfirmDialog(this)
            dialog.setPositiveButtonText(getString(R.string.ok))
            dialog.setOnPositiveClickListener { dialog.dismiss() }
            dialog.setTitleText(getString(R.string.error))
            dialog.setMessageText(getApiMessage(item?.message))
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    private fun onAllFeaturesClick(view: View) {
        selectSlidableFeature(SlidableFeatureType.allFeatures)
    }

    /**
     * Asks the application's recommendation manager for showcase rows for this product and price.
     * The answer is used only if the activity is still alive.
     */
    private fun loadSegmentifyProducts(item: ProductItem) {
        // Cleared before the request, so rows from a previously shown product do not linger.
        showcaseList.clear()
        VelvaniaApplication.getSegmentifyManager()?.getRecommendedProducts(item, price) { list: ArrayList<ProductDetailShowcaseModel> ->
            if (isActivityAlive()) {
                showcaseList.addAll(list)
                if (showcaseList.isNotEmpty()) {
                    showcaseAdapter?.notifyDataSetChanged()
                } else {
                    Logger.d(logTag, "segmentify Ürün listesi boş. Gizlenecek.")
                    // An empty answer hides the whole showcase area instead of showing empty rows.
                    binding?.showcaseLayout?.visibility = View.GONE
                }
            }
        }
    }

    private fun onArModelResponse(response: ArModelResponse?) {
        // A model URL shows the "try in your room" button and is kept for openArModel. A missing
        // URL, at any level of the response, hides the button.
        val glbUrl = response?.data?.product?.glb_url
        if (glbUrl != null) {
            arModelUrl = glbUrl
            binding?.tryInYourRoom?.show()
            return
        }
        binding?.tryInYourRoom?.gone()
    }

    /**
     * Each row is first added with only its title, so the list shows every row at once. One
     * request per row then fills it by index.
     */
    private fun loadDetailShowcases() {
        if (!AppSettings.detailShowcase?.list.isNullOrEmpty()) {
            Logger.d(logTag, "showcase listesi dolu.")
            showcaseList.clear()
            AppSettings.detailShowcase?.list?.forEachIndexed { index, model ->
                val title = model.translation?.getLocaleValue()?.title ?: ""
                // On a cleared list, adding at increasing indices is the same as appending, so
                // positions match the settings list.
                showcaseList.add(index, ProductDetailShowcaseModel(title))
            }
            showcaseAdapter?.notifyDataSetChanged()
            AppSettings.detailShowcase?.list?.forEachIndexed { index, model ->
                val showcaseProductId = if (model.addProductId == true) product.id else ""
                val params = HashMap<String, String>()
                model.parameters?.forEach { parameter ->
                    val key = parameter.key ?: "boş"
                    // Values with "$" are looked up on the product, so "$brand_id" becomes
                    // product.brand_id. An unknown key or a null field gives "".
                    val value = parameter.value?.toString()?.let { resolveTemplateValue(it) } ?: ""
                    params[key] = value
                }
                addDisposable(
                    productRepository.getProducts(showcaseProductId, params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { item -> addGalleryItems(this, index, item) },
                            { error -> onShowcaseError(this, index, error) }
                        )
                )
            }
        } else {
            Logger.d(logTag, "showcase listesi boş. recyclerview gizlenecek.")
            binding?.showcaseLayout?.visibility = View.GONE
        }
    }

    private fun updatePriceViews() {
        // Formatting needs a context. It comes from discountText2 when that exists, and otherwise
        // from the content layout, which requires binding.
        val ctx = if (discountText2 != null) discountText2!!.context else binding!!.contentLayout.context
        // A discount shows only when price is below buyPrice and the product's display flag is not
        // "0". For example, price 80 with buyPrice 100 shows 100 struck through.
        if (!(price >= buyPrice) && product.is_display_discounted_active != "0") {
            variantBinding?.oldPriceText?.visibility = View.VISIBLE
            variantBinding?.discountPercentText?.visibility = View.VISIBLE
            bottomBinding?.oldPriceText?.visibility = View.VISIBLE
            bottomBinding?.discountPercentText?.visibility = View.VISIBLE
            priceText?.visibility = View.VISIBLE
            discountText?.visibility = View.VISIBLE
            Logger.d(logTag, "\u0130ndirim a\u00e7\u0131k.")
            val discountRate = product.discount_percent
            Logger.d(logTag, "indirim oran\u0131 = $discountRate")

            // region indirim oranı yüzdesini yaz
            if (discountRate > 0 && AppSettings.hideDiscountPercentView == false) {
                priceText?.background = ColorsAndBackgrounds.detailDiscountActiveBackground
                variantBinding?.discountPercentText?.background = ColorsAndBackgrounds.detailDiscountActiveBackground
                bottomBinding?.discountPercentText?.background = ColorsAndBackgrounds.detailDiscountActiveBackground
                val discountRateStr =
                    "%" + discountRate + "\n" + getString(R.string.discount)
                Log.d("TAG", "setPrice:123123 " + discountRate + " ")
                priceText?.text = discountRateStr
                variantBinding?.discountPercentText?.text = discountRateStr
                bottomBinding?.discountPercentText?.text = discountRateStr
            } else {
                priceText?.visibility = View.GONE
                variantBinding?.discountPercentText?.visibility = View.GONE
                bottomBinding?.discountPercentText?.visibility = View.GONE
            }
            // endregion
            val buyPriceStr =
                preparePriceText(buyPrice, product.target_currency, false, ctx)
            variantBinding?.oldPriceText?.text = buyPriceStr
            variantBinding?.oldPriceText?.let {
                it.paintFlags =
                    it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            bottomBinding?.oldPriceText?.text = buyPriceStr
            bottomBinding?.oldPriceText?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }

            // For one app id, the struck-through value is price_not_discounted, and only when it
            // is higher than price_sell. Otherwise that view hides.
            if (AppConfig.isCurrentApp(AppConfig.AppId.Pelagos)) {
                if (product.price_not_discounted > product.price_sell) {
                    discountText?.text = preparePriceText(
                        product.price_not_discounted,
                        product.target_currency,
                        isArEnabled,
                        ctx
                    )
                } else {
                    discountText?.visibility = View.GONE
                }
            } else {
                Log.d("TAG", "setPrice:123123 $buyPriceStr ")
                discountText?.text = buyPriceStr
            }
            discountText?.let {
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            Logger.d(logTag, "\u0130ndirim g\u00f6sterme kapal\u0131")
            priceText?.visibility = View.GONE
            discountText?.visibility = View.GONE
            variantBinding?.oldPriceText?.visibility = View.GONE
            variantBinding?.discountPercentText?.visibility = View.GONE
            bottomBinding?.oldPriceText?.visibility = View.GONE
            bottomBinding?.discountPercentText?.visibility = View.GONE
        }
        var sellPriceValueStr = ""
        // A display-only product gets an empty price text.
        if (product.is_display_product != "1") {
            sellPriceValueStr = preparePriceText(price, product.target_currency, isArEnabled, ctx)
        }
        // With a credit card discount, show both the cash-on-delivery and the card price
        if ((AppSettings.creditCardSpecialDiscount ?: 0.0) > 0) {
            // Example: price 200 with a 10 percent card discount gives 200 - 200*10/100 = 180.
            // Both lines are shown, and the old-price views hide.
            val creditCardPrice =
                price - price * (AppSettings.creditCardSpecialDiscount ?: 0.0) / 100
            val ccPriceValueStr =
                preparePriceText(creditCardPrice, product.target_currency, false, ctx)
            discountText2?.maxLines = 2
            discountText2?.typeface = Typeface.DEFAULT
            discountText?.visibility = View.GONE
            variantBinding?.sellPriceText?.maxLines = 2
            variantBinding?.sellPriceText?.typeface = Typeface.DEFAULT
            variantBinding?.oldPriceText?.visibility = View.GONE
            bottomBinding?.sellPriceText?.maxLines = 2
            bottomBinding?.sellPriceText?.typeface = Typeface.DEFAULT
            bottomBinding?.oldPriceText?.visibility = View.GONE
            val spannedText: Spanned
            // Html.fromHtml with flags exists only from API 24 (N). Older devices use the
            // one-argument form.
            spannedText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<p>COD: $sellPriceValueStr<br>" +
                            "<font color='#e56b4e'><b>CC\u00a0\u00a0 : $ccPriceValueStr<b></font></p>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else Html.fromHtml(
                "<p>COD: $sellPriceValueStr<br>" +
                        "<font color='#e56b4e'><b>CC\u00a0\u00a0 : $ccPriceValueStr<b></font></p>"
            )

            Log.d(logTag, "setPrice:123 $spannedText")
            discountText2?.text = spannedText
            variantBinding?.sellPriceText?.text = spannedText
            bottomBinding?.sellPriceText?.text = spannedText
        } else {
            Log.d(logTag, "setPrice:1234 $sellPriceValueStr")
            discountText2?.text = sellPriceValueStr
            variantBinding?.sellPriceText?.text = sellPriceValueStr
            bottomBinding?.sellPriceText?.text = sellPriceValueStr
        }
    }

    /**
     * Shows the badge and pins it to the edges of tagContainer. The top positions get a top margin
     * of getDimension(50f). The "_up" bottom variants use the same constraints as the plain bottom
     * ones, and any other position hides the badge.
     */
    private fun applyBadgePosition(position: TagPosition, tagTv: View?) {

        binding?.let {
            if (tagTv != null) {
                tagTv.visibility = View.VISIBLE
                val dynamicRobotContainer: ConstraintLayout = it.tagContainer
                val constraintSet = ConstraintSet()
                // The container's current constraints are cloned, so only the sides connected here
                // change and the other constraints stay.
                constraintSet.clone(dynamicRobotContainer)
                Logger.d(logTag, "position position position position -> $position")
                val targetId = it.tagContainer.id
                when (position) {
                    TagPosition.right_top -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
                        val margin = getDimension(50.0f)
                        constraintSet.connect(tagTv.id, ConstraintSet.TOP, targetId, ConstraintSet.TOP, margin)
                    }
                    TagPosition.left_top -> {
                        val margin = getDimension(50.0f)
                        constraintSet.connect(tagTv.id, ConstraintSet.TOP, targetId, ConstraintSet.TOP, margin)
                        constraintSet.connect(tagTv.id, ConstraintSet.LEFT, targetId, ConstraintSet.LEFT)
                    }
                    TagPosition.left_bottom -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)
                        constraintSet.connect(tagTv.id, ConstraintSet.LEFT, targetId, ConstraintSet.LEFT)
                    }
                    TagPosition.right_bottom -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)
                        constraintSet.connect(tagTv.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
                    }
                    TagPosition.right_bottom_up -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)
                        constraintSet.connect(tagTv.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
                    }
                    TagPosition.left_bottom_up -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)
                        constraintSet.connect(tagTv.id, ConstraintSet.LEFT, targetId, ConstraintSet.LEFT)
                    }
                    else -> tagTv.visibility = View.GONE
                }
                constraintSet.applyTo(it.tagContainer)
            }
        }

    }

    /**
     * Builds the bar of related variants from the showcase variant settings. A title shows the
     * label, divider and count. Parameters are resolved against the product, and the bar hides
     * when the feature is off, the settings are missing or no parameter resolves.
     */
    private fun bindShowcaseVariant() {
        val appSettings = AppSettings
        val variantIsActive = appSettings.detailShowcaseVariantActive
        if(variantIsActive) {
            val detailShowcase = appSettings.detailShowcase
            val showcaseVariant = detailShowcase?.variant

            if(detailShowcase != null && showcaseVariant != null){
                val localeValue = showcaseVariant.translation?.getLocaleValue()
                val title = localeValue?.title ?: ""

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

                val addProductId =
                    if(showcaseVariant.addProductId == true)
                        product.id
                    else
                        ""

                val parameters = HashMap<String, String>()
                showcaseVariant.parameters?.forEach{
                    val variable = it.value?.toString()?.let { value -> resolveTemplateValue(value) }

                    // Unlike loadDetailShowcases, empty resolved values are dropped here rather
                    // than sent.
                    if (!variable.isNullOrEmpty()) {
                        parameters[it.key ?: "boş"] = variable
                    }
                }

                // values is never null, so this only tests for an empty map. If every parameter
                // resolves to "", no request is made and the bar hides.
                if (!parameters.values.isNullOrEmpty()) {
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
                Logger.d(logTag, "showcase variant gösterme özelliği açık ama variant settings null")
                binding?.recyclerView?.adapter = null
                binding?.showcaseContainer?.visibility = View.GONE
            }

        } else {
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
        // Empties the quantity list before the tapped product loads into this same screen.
        favoritePresenter?.setItems(ArrayList())

        if (countDownTimer != null)
            countDownTimer?.cancel()

        val product = showcaseVariantList[position]
        Logger.d(logTag, "Ürün showcase variant seçildi. ${product.title}")
        // The tapped item is loaded here rather than in a new activity, and loadProductSuccess
        // resets the old product's state.
        presenter.loadProduct(product.id ?: "")
    }

    private fun onTextVariantClicked(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
        showcaseVariantList: List<ProductItem>
    ) {
        // Same as the image variant tap, except that the quantity list is not emptied first.
        if (countDownTimer != null)
            countDownTimer?.cancel()

        val product = showcaseVariantList[position]
        Logger.d(logTag, "Ürün showcase variant seçildi. ${product.title}")

        presenter.loadProduct(product.id ?: "")
    }

    private fun onShowcaseVariantError(activity: ProductDetailActivity, it: Throwable) {
        Logger.d(logTag, "showcase variant response sorunlu geldi. variant nesnesi gizlenecek.")
        // A failed request hides the bar, so no stale variants remain.
        activity.binding?.showcaseContainer?.visibility = View.GONE
    }

    private fun onShowcaseVariantLoaded(
        activity: ProductDetailActivity,
        title: String,
        showcaseVariant: InitModel.Settings.DetailShowcase.DetailShowcaseModel,
        response: ProductGalleryResponseItem?
    ) {
        val showcaseVariantList = response?.data
        if (showcaseVariantList.isNullOrEmpty()) {
            Logger.d(logTag, "showcase variant listesi servisten boş geldi. Gizlenecek.")
            activity.binding?.showcaseContainer?.visibility = View.GONE
        } else {
            activity.binding?.showcaseContainer?.visibility = View.VISIBLE

            // The product currently shown is left out of its own variant list
            val filteredList =
                showcaseVariantList.filter { it.id != activity.product.id }

            // Counts the variants without the current product. For example, 4 returned items that
            // include the current one show "3" followed by the title.
            activity.binding?.countView?.text = "${filteredList.size} $title"

            if (filteredList.isNotEmpty()) {
                // "image" gives a horizontal picture list. "text" gives flexbox chips, but only
                // when variantNameKey is "firstVariantType". Any other type hides the bar.
                if (showcaseVariant.variantType == "image") {
                    val adapter = ProductDetailShowcaseVariantAdapter(filteredList)
                    adapter.setOnItemClickListener(
                        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            onImageVariantClicked(
                                adapter,
                                view,
                                position,
                                filteredList
                            )
                        })

                    // A new manager on each answer, because the previous adapter and manager on
                    // this RecyclerView are being replaced and a manager cannot be shared.
                    val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                    activity.binding?.recyclerView?.setHasFixedSize(true)
                    activity.binding?.recyclerView?.layoutManager = layoutManager
                    activity.binding?.recyclerView?.adapter = adapter

                    activity.binding?.recyclerView?.smoothScrollToPosition(0)
                    activity.binding?.showcaseContainer?.visibility = View.VISIBLE

                } else if (showcaseVariant.variantType == "text" && showcaseVariant.variantNameKey == "firstVariantType") {
                    val adapter = ProductDetailShowcaseTextVariantAdapter(filteredList)
                    adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                        onTextVariantClicked(
                            adapter, view, position,
                            filteredList
                        )
                    })

                    val layoutManager = FlexboxLayoutManager(activity).apply {
                        flexDirection = FlexDirection.ROW
                        justifyContent = JustifyContent.FLEX_START
                        alignItems = AlignItems.FLEX_START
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
        "s1" -> product.s1 == "1"
        "s2" -> product.s2 == "1"
        "s3" -> product.s3 == "1"
        "s4" -> product.s4 == "1"
        "s5" -> product.s5 == "1"
        "s6" -> product.s6 == "1"
        "s7" -> product.s7 == "1"
        "s8" -> product.s8 == "1"
        "s9" -> product.s9 == "1"
        "s10" -> product.s10 == "1"
        else -> false
    }

    /**
     * Status 1 writes the first returned image into the item whose index and type match the field
     * that asked. An empty image list writes null. Otherwise an error toast shows the API text or
     * a generic message, and the progress hides either way.
     */
    private fun onImageUploadResponse(it: ImageUploadPersonalizationResponse?) {
        Logger.d(logTag, "resim gönderme başarılı.")

        if(it != null && it.status == 1){
            personalizationItems?.find { item -> item.index == personalization?.index && item.type == personalization?.type }?.let {
                 item -> item.value = it.images.firstOrNull()
            }

            personalizationAdapter?.notifyDataSetChanged()
        } else {
            val message = it?.statusText?.let { text -> getApiMessage(text) } ?: getString(R.string.something_went_wrong_try_again)
            Toasty.error(this, message).show()
        }

        hideProgress()
    }

    private fun openPhotoGallery(position: Int) {
        // The pictures are passed under the "image_list" key for the gallery fragment. position is
        // the page that was tapped.
        IntentHelper.addObjectForKey(imageList, "image_list")

        addFragment(supportFragmentManager,
            PhotoGalleryFragment.newInstance(position, product.image_ratio),
            "PhotoGalleryFragment"
        )
    }

    private fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // The activity's random requestCode goes with the login, so onLoginEvent can tell that
        // this screen started it.
        intent.putExtra("request_code", requestCode)
        startActivity(intent)
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
    }

    private fun updateTagVisibility(inStock: Boolean) {
        // The tag container shows only when its position is not hide and the product or variant is
        // in stock.
        binding?.tagLayout?.tagContainer?.visibility = if (ApiParams.tagPosition != TagPosition.hide && inStock) View.VISIBLE else View.GONE
    }

    private fun selectSlidableFeature(slidableFeatureType: SlidableFeatureType) {
        // Only the requested tab is marked. If that tab was not built for this product, none is
        // marked, but the activity still starts.
        slidableFragments.forEach { it.isSelected = false }
        slidableFragments.forEach { if (it.type == slidableFeatureType) it.isSelected = true }

        val productName = product.detail ?: product.title ?: ""
        SlidableFeaturesActivity.start(
            this,
            slidableFragments,
            productId ?: "",
            productName,
            product.document_info ?: "",
            product,
            filterList
        )
    }

    private fun updateStockUnit() {
        val stockUnit = product.stock_unit
        // An empty or missing stock unit falls back to the default unit text in both the page and
        // the quantity sheet.
        if (stockUnit.isNullOrEmpty()) {
            binding?.stockUnitText?.text = resources.getString(R.string.default_stock_unit)
            variantBinding2?.stockUnitSheetText?.text = resources.getString(R.string.default_stock_unit)
        } else {
            binding?.stockUnitText?.text = stockUnit
            variantBinding2?.stockUnitSheetText?.text = stockUnit
        }
    }

    private fun setStockLabel(
        isInStock: Boolean,
        label: TextView?,
        textWithoutColor: String,
        colorName: Int? = Color.RED
    ) {
        // In stock, the label is just the given text. Out of stock, the styled out-of-stock text
        // is appended after a dash, and the configured text is preferred over the built-in string.
        if (isInStock) {
            label?.text = textWithoutColor
        } else {
            var textWithColor: String? =
                textCustomization(resources.getString(R.string.out_stock), colorName?.toRgbString()?.replace("#",""), "Regular", (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)).toString())
            if (ApiParams.outOfStockText.isNotEmpty()) {
                textWithColor = textCustomization(
                    ApiParams.outOfStockText,
                    colorName?.toRgbString()?.replace("#",""),
                    "Regular",
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)).toString()
                )
            }
            label?.htmlText("$textWithoutColor - $textWithColor")
        }
    }

    private fun adjustImageHeight() {
        // For clothing, the ratio is image_ratio when it is below 1 (or for one app id), raised to
        // the minimum setting if it is lower. Otherwise the ratio is 1. Height is width / ratio,
        // so 1080 wide at 0.75 gives 1440.
        if (AppConfig.getInstance().productType == AppConfig.ProductType.Clothing) {
            val imageRatio = if (product.image_ratio < 1f || AppConfig.isCurrentApp(AppConfig.AppId.Sertex)) {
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
            // Other product types get a square pager as wide as the screen.
            binding?.imagePager?.layoutParams = ConstraintLayout.LayoutParams(
                Toolkt.getScreenWidth(), Toolkt.getScreenWidth()
            )
        }
    }

    private fun onShowSheetClick(view: View) {
        variantBinding2?.root?.let { root ->
            bottomSheet?.setContentView(root)
            bottomSheet?.show()
        }
        variantBinding2?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With no layout manager yet, the position counts as 0.
                val lastPosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                val size = quantityOptions.size
                // Requests the next page once the list is scrolled to its end
                if (!isLoading && size == lastPosition + 1) {
                    showLoadMore()
                    isLoading = true
                }
            }
        })
        // The list is built only the first time or when it is empty. Reopening the sheet keeps the
        // options that are already loaded.
        if (favoritePresenter == null) {
            setupRecycler()
        } else if (favoritePresenter?.itemCount == 0) {
            setupRecycler()
        }
    }

    private fun hasPaymentOptions(): Boolean {
        val hasCreditCardInstallments: Boolean = !product.credit_card_installments.isNullOrEmpty()
        val hasPaymentOptions: Boolean = !product.payment_options.isNullOrEmpty()
        // True when any payment route exists: installments, payment options, a non-zero card price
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
        // Remembers the field first, because the permission result, the picker and the upload
        // answer all arrive later and refer back to it.
        requestStoragePermission()
    }

    private fun onModelButtonClick(view: View) {
        if (!arModelUrl.isNullOrEmpty()) {
            openArModel()
        } else {
            val message = resources.getString(R.string.unable_to_load_model)
            toast(message)
        }
    }

    private fun pickImage() {
        // Restricted to local images. The result returns to onActivityResult under
        // imageRequestCode.
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image)), imageRequestCode)
    }

    private fun bindProductDetails() {
        setViewsVisibility(View.VISIBLE, View.GONE)

        binding?.commentViewId?.shareIcon?.setColorFilter(ColorsAndBackgrounds.getAppMainColor())
        binding?.commentViewId?.shareText?.setTextColor(ColorsAndBackgrounds.getAppMainColor())
        binding?.commentViewId?.wishlistText?.setTextColor(ColorsAndBackgrounds.getAppMainColor())
        binding?.priceText?.setTextColor(ColorsAndBackgrounds.getAppMainColor())

        // With the brand setting on but an empty brand, the brand view is left as it was.
        if (AppSettings.showProductBrand == true) {
            if (product.brand.isNotEmpty()) {
                binding?.commentViewId?.brandText?.visibility = View.VISIBLE
                binding?.commentViewId?.brandText?.text = product.brand
            }
        } else {
            binding?.commentViewId?.brandText?.visibility = View.GONE
        }

        binding?.commentViewId?.titleText?.text = product.title
        binding?.commentViewId?.productImage?.let {
            Glide.with(this).load(product.image?.small)
                .apply(RequestOptions.centerCropTransform())
                .into(it)
        }
        // comment_rank is out of 100, so 90 gives 4.5 stars. A three-character string such as
        // "4.5" or "5.0" is shown as it is, and longer ones such as 3.65 (from 73) are cut to one
        // decimal.
        val rank = (product.comment_rank.toDouble() / 100) * 5

        if (rank.toString().length == 3) {
            binding?.commentViewId?.ratingText?.text = rank.toString().replace(",", ".")
        } else {
            binding?.commentViewId?.ratingText?.text =
                rank.toDigitAfterComma(1).replace(",", ".")
        }
        binding?.commentViewId?.starIcon?.setColorFilter(ColorsAndBackgrounds.commentStarColor)
    }

    private fun updateVisibility() {

        // Purchase views show unless the product is display-only, or prices are hidden until login
        // or for dealers (a dealer login lifts this), or they are hidden because stock is out.
        if (!(product.is_display_product == "1") &&
            (!(AppSettings.hidePricesIfNoLogin == true || AppSettings.forceDealer == true) || UserSession.AppPreferencesHolder.isDealerLogin())
            &&
            (!(AppSettings.hidePricesIfNoStock == true) || product.in_stock)) {
            binding?.dealLayout?.visibility = View.VISIBLE
            binding?.dealView?.visibility = View.VISIBLE
            // Parsed whatever deal is, so deal_end_date must always match the "dd.MM.yyyy
            // HH:mm:ss" pattern.
            val dateEnd = dateFormat.parse(product.deal_end_date)

            // The deal box stays visible only when deal is 0, or when deal is 1 and the current
            // time is before deal_end_date. deal_end_date is parsed whatever deal is, so it must
            // match the "dd.MM.yyyy HH:mm:ss" pattern.
            if (product.deal != 0 && (product.deal != 1 || !Date().before(dateEnd))) {
                binding?.dealLayout?.visibility = View.GONE
            } else {
                binding?.dealLayout?.visibility = View.VISIBLE
            }

            // INVISIBLE keeps the bar's space, so the layout does not jump when stock changes.
            addToCartLayout?.visibility = if (!product.in_stock) View.INVISIBLE else View.VISIBLE
            binding?.quantityLayout?.visibility = View.GONE

            // The payment button flag is only raised here, never lowered, in this branch.
            if (ProductDetailOptions.getInstallmentOption() == ProductDetailOptions.detailShowSettings.ClassicClickable && hasPaymentOptions()) {
                product.openPaymentMethodsButtonActive = true
            }

            changeProductQuantityContainerVisibility(product.in_stock, AppSettings.showAmountChange)
            updateDealView()
        } else {
            product.openPaymentMethodsButtonActive = false
            binding?.dealLayout?.visibility = View.GONE
            binding?.dealView?.visibility = View.GONE
            changeProductQuantityContainerVisibility(product.in_stock, AppSettings.showAmountChange)

            // For two app ids, the hidden-price state hides the quantity row and the sheet instead
            // of showing an explanation.
            if (AppConfig.isCurrentApp(AppConfig.AppId.TedarikcimBurada) || AppConfig.isCurrentApp(AppConfig.AppId.Mobilup)) {
                binding?.quantityLayout?.visibility = View.GONE
                binding?.productSheet?.sheetLayout?.visibility = View.GONE
            } else {
                binding?.dealLayout?.visibility = View.GONE
                binding?.quantityLayout?.visibility = View.VISIBLE
                // The explanation names the reason prices are hidden. The order checked is
                // display-only product, out of stock, no login or dealer rule, and otherwise "must
                // log in".
                binding?.explanationText?.text = if (product.is_display_product == "1") {
                    if (AppConfig.isCurrentApp(AppConfig.AppId.buykanat)) {
                        getString(R.string.explanation_display_product_buykanat)
                    } else {
                        getString(R.string.explanation_display_product)
                    }
                } else if (AppSettings.hidePricesIfNoStock == true && !product.in_stock) {
                    getString(R.string.explanation_product_not_available_now)
                } else if (AppSettings.hidePricesIfNoLogin != true && AppSettings.forceDealer != true) {
                    if (AppConfig.isCurrentApp(AppConfig.AppId.buykanat)) {
                        getString(R.string.explanation_display_product_buykanat)
                    } else {
                        getString(R.string.explanation_display_product)
                    }
                } else {
                    getString(R.string.explanation_must_login_for_see_price)
                }
                binding?.productSheet?.sheetLayout?.visibility = View.GONE
                changeProductQuantityContainerVisibility(product.in_stock, AppSettings.showAmountChange)
            }
        }
    }

    private fun showProductNotFound() {
        // State is cleared first, so nothing of the previous product can be added or shown behind
        // the dialog.
        resetState()

        if (isActivityAlive()) {
            with(ConfirmDialog(this)) {
                setPositiveButtonText(getString(R.string.ok))
                // Confirming closes the dialog and leaves the screen.
                setOnPositiveClickListener { dismissAndGoBack(this, this@ProductDetailActivity) }
                setTitleText(getString(R.string.unsuccessful))
                setMessageText(getString(R.string.product_not_found_may_be_deleted))
                setCancelable(false)
                show()
            }
        }
    }

    private fun dismissAndGoBack(
        dialog: ConfirmDialog,
        activity: ProductDetailActivity
    ) {
        dialog.dismiss()
        activity.onBackPressed()
    }

    private fun bindQuickBuySheet() {
        bottomBinding?.apply {
            noticeText.visibility = View.GONE
            outlinedButton.strokeColor = ColorStateList.valueOf(ColorsAndBackgrounds.getAppMainColor())
            outlinedButtonText.setTextColor(ColorsAndBackgrounds.getAppMainColor())
            // The button reads "add to cart" only when add to cart opened the sheet.
            addToCartButton.text = resources.getText(if (bottomSheetShown) R.string.add_to_cart else R.string.select)
            addToCartButton.setBackgroundColor(ColorsAndBackgrounds.getDetailAddtoCartColor())
        }

        if (product.brand.isNotEmpty() && AppSettings.showProductBrand == true) {
            bottomBinding?.brandText?.apply {
                visibility = View.VISIBLE
                text = product.brand
            }
        } else {
            bottomBinding?.brandText?.visibility = View.GONE
        }

        if (product.title.isNotEmpty()) {
            bottomBinding?.titleText?.apply {
                visibility = View.VISIBLE
                text = product.title
            }
        }

        bottomBinding?.productImage?.let { imageView ->
            Glide.with(this@ProductDetailActivity)
                    .load(product.image?.small)
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView)
        }

        bottomBinding?.let {
            val root = it.root
            colorDialog?.apply {
                setContentView(root)
                // A peek height of the full screen height makes the sheet open fully expanded.
                behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                show()
            }
        }
    }

    private fun checkStockAlarm() {

        // Without the stock alarm setting, or with its position missing or hide, the tap does
        // nothing.
        val stockAlarmTag: InitModel.Settings.Tags.StockAlarm? = AppSettings.stockAlarmTag

        if (stockAlarmTag != null) {

            stockAlarmTag.positionDetail.let {
                if (it == null || it == TagPosition.hide.name)
                    return
            }
            if (UserSession.isLoggedIn()) {

                // The alarm is for the product and the picked variant id held in previousPage.
                val addAlarmData = AddAlarmData().apply {
                    productId = product.id
                    subProductId = previousPage
                }

                alarmHelper?.addAlarm(addAlarmData)

            } else {

                if (!hasShownLoginPrompt) {
                    hasShownLoginPrompt = true
                    Toasty.info(this@ProductDetailActivity, getString(R.string.must_login_to_this_feature))
                            .show()
                }
                // A logged-out user sees the hint once per screen but is sent to login on every
                // tap.
                openLoginActivity()
            }
        }
    }

    private fun setupRecycler() {
        // A new adapter wraps the current quantityOptions object. This is why the pick functions
        // replace that list and then call here.
        favoritePresenter = ProductItemAdapter(quantityOptions, this)
        layoutManager = LinearLayoutManager(this)
        isLoading = false // a new list loads its pages again

        variantBinding2?.recyclerView?.apply {
            setHasFixedSize(false)
            layoutManager = this@ProductDetailActivity.layoutManager
            adapter = favoritePresenter
        }

        updateStockUnit()
        // Runs after the adapter exists, because fillQuantityOptions notifies it.
        fillQuantityOptions()
    }

    private fun showLoadMore() {
        // Temporary null entry, removed again after a short delay
        quantityOptions.add(null)
        favoritePresenter?.notifyItemInserted(quantityOptions.size - 1)
        layoutManager?.scrollToPosition(quantityOptions.size - 1)
        // A Handler without a looper argument uses this thread's looper, which is the main one
        // because scroll callbacks run there.
        Handler().postDelayed({ loadMoreDone(this@ProductDetailActivity) }, 500)
    }

    private fun loadMoreDone(activity: ProductDetailActivity) {
        // Removes the last entry, which is the null loading row, and notifies at its former
        // position.
        activity.quantityOptions.removeAt(activity.quantityOptions.size - 1)
        activity.favoritePresenter?.notifyItemRemoved(activity.quantityOptions.size)
        activity.isLoading = false

        // A null last entry stops here with no further paging.
        val stringValue = activity.quantityOptions[activity.quantityOptions.size - 1] ?: return
        val currentValue = stringValue.replace(",", ".").toDouble()

        // Keep loading while the next step stays within the threshold
        if ((currentValue + activity.product.stock_increment).toFixed(2) <= activity.loadThreshold) {
            activity.fillQuantityOptions()
        } else {
            activity.isLoading = true // all loaded, so the end of the list asks for no more pages
            activity.favoritePresenter?.finishLoading()
        }
    }

    private fun postFavoriteEvent(z: Boolean) =
            EventBus.post(FavoriteEvent(product.id, z))

    private fun listenFavoriteEvents() = EventBus
            .listen(FavoriteEvent::class.java)
            .filter { isSameProduct(this, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFavoriteChanged(it) }

    private fun isSameProduct(activity: ProductDetailActivity, it: FavoriteEvent) =
            it.productId == activity.product.id

    private fun bindDetailSheet() {
        variantBinding?.apply {
            noticeText.visibility = View.GONE
            outlinedButton.strokeColor = ColorStateList.valueOf(ColorsAndBackgrounds.getAppMainColor())
            outlinedButtonText.setTextColor(ColorsAndBackgrounds.getAppMainColor())
            // The size sheet's counterpart of the label choice in bindQuickBuySheet.
            addToCartButton.text = resources.getText(if (bottomSheetShown) R.string.add_to_cart else R.string.select)
            addToCartButton.setBackgroundColor(ColorsAndBackgrounds.getDetailAddtoCartColor())
        }

        if (product.brand.isNotEmpty() && AppSettings.showProductBrand == true) {
            variantBinding?.brandText?.apply {
                visibility = View.VISIBLE
                text = product.brand
            }
        } else {
            variantBinding?.brandText?.visibility = View.GONE
        }

        if (product.title.isNotEmpty()) {
            variantBinding?.titleText?.apply {
                visibility = View.VISIBLE
                text = product.title
            }
        }

        variantBinding?.productImage?.let { imageView ->
            Glide.with(this@ProductDetailActivity)
                    .load(product.image?.small)
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView)
        }

        variantBinding?.let {
            val root = it.root
            sizeDialog?.apply {
                setContentView(root)
                // A full-height peek opens the sheet expanded, as for the colour sheet.
                behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                show()
            }
        }
    }

    /**
     * Update opportunity counter view.
     */
    private fun updateDealView() {
        when {
            // The countdown needs deal 1 and the counter setting. With the counter off, a deal of
            // 1 falls to the last branch and the deal box hides.
            product.deal == 1 && AppSettings.showOpportunityCounter -> {
                binding?.dealLayout?.visibility = View.VISIBLE

                val stopDate: Date = dateFormat.parse(product.deal_end_date)
                val today = Date()

                if (today.before(stopDate)) {
                    binding?.dealCountdownLayout?.visibility = View.VISIBLE
                    binding?.dealMissedLayout?.visibility = View.GONE
                    // Milliseconds until the end. For example, an end 90 seconds away starts a
                    // 90000 ms countdown that ticks every second.
                    val mills: Long = stopDate.time - Date().time
                    startCountDown(mills)
                } else {
                    // A deal that has already ended shows the missed message with its end date.
                    binding?.dealMissedText?.text = String.format(
                            resources.getString(R.string.missed_the_opportunity),
                            product.deal_end_date
                    )
                    binding?.dealMissedLayout?.visibility = View.VISIBLE
                    binding?.dealCountdownLayout?.visibility = View.GONE
                }
            }
            product.deal == 0 -> {
                binding?.dealLayout?.visibility = View.GONE
                binding?.dealCountdownLayout?.visibility = View.GONE
                binding?.dealMissedLayout?.visibility = View.GONE
            }
            else -> {
                binding?.dealLayout?.visibility = View.GONE
                binding?.dealCountdownLayout?.visibility = View.GONE
                binding?.dealMissedLayout?.visibility = View.GONE
            }
        }
    }

    private fun subscribeUpdateEvents(): Disposable =
        EventBus.listen(UpdateEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { event -> handleDeliveryAddressUpdate(this, event) }

    /**
     * Detay'da favori durumunu günceller.
     */
    private fun onFavoriteChanged(event: FavoriteEvent) {
        product.favoriteActive = event.isActive
        // Re-enables the heart, which onFavoriteClick disabled until an answer arrives through the
        // bus.
        favoriteChanged = true
        Logger.d(logTag, "FavoriteChangeRxDetail Favorite State Change on Detail${event.productId} Favorite -> ${event.isActive}")
    }

    /**
     * Sepete ekle'ye basıldığında varyant ve kişiselleştirme seçimlerini kontrol eder;
     * eksik yoksa sepete ekler, eksik varsa uyarı gösterip ilgili panele kaydırır.
     */
    private fun validateAndAddToCart() {

        // A logged-out user is sent to login first, and nothing is added.
        if (!UserSession.isLoggedIn()) {
            openLoginActivity()
            return
        }
        // The checks below read the form of this screen, not one of another product screen.
        personalizationAdapter?.makeCurrent()

        // ---- Ne varyant ne personalization ----
        if (!hasVariants && !hasPersonalization) {
            sendAddToCart()
            return
        }

        //  Sadece varyant
        if (hasVariants && !hasPersonalization) {
            // Both levels must be set. A variant with no second-level choice sets childSelected in
            // applyVariantSelection, so one pick is enough for it.
            if (feature1Selected && childSelected) {
                sendAddToCart()
            } else {
                // Marking the sheet as opened by add to cart makes its button add to the cart once
                // the missing level is picked.
                bottomSheetShown = true
                // A missing first level opens the size sheet. Only a missing child opens the
                // colour sheet.
                when {
                    !feature1Selected && !childSelected -> bindDetailSheet()
                    !feature1Selected -> bindDetailSheet()
                    !childSelected -> bindQuickBuySheet()
                }
                // Scroll target is the title bar height plus the picture height. A missing binding or view
                // counts as 0.
                animateScrollTo((binding?.productTitleBar?.height ?: 0) + (binding?.pictureContainer?.height ?: 0))
            }
            return
        }

        // ---- Sadece personalization ----
        if (!hasVariants) {
            if (PersonalizationAdapter.isValid()) {
                sendAddToCart()

            } else {
                Toasty.warning(
                    VelvaniaApplication.getAppContext(),
                    getString(R.string.required_field_cannot_be_empty),
                    Toast.LENGTH_SHORT
                ).show()
                // Scrolls past the title bar, pictures and both variant areas to reach the
                // personalization fields.
                animateScrollTo(
                    (binding?.productTitleBar?.height ?: 0) + (binding?.pictureContainer?.height ?: 0) +
                            (binding?.variantLayout?.height ?: 0) + (binding?.feature2Layout?.height ?: 0)
                )
            }
            return
        }

        // ---- İkisi birden: her ikisi de doğru → ekle ----
        if (feature1Selected && childSelected && PersonalizationAdapter.isValid()) {
            sendAddToCart()
            return
        }

        // İkisi birden: varyant seçili ama personalization eksik
        if (feature1Selected && childSelected) {
            Toasty.warning(
                this,
                getString(R.string.required_field_cannot_be_empty),
                Toast.LENGTH_SHORT
            ).show()
            animateScrollTo(
                (binding?.pictureContainer?.height ?: 0) + (binding?.variantLayout?.height ?: 0) +
                        (binding?.feature2Layout?.height ?: 0) + (binding?.productTitleBar?.height ?: 0)
            )
            Logger.d(logTag, "Yükseklikler : ${binding?.pictureContainer?.height ?: 0}  ${binding?.variantLayout?.height ?: 0}  ${binding?.feature2Layout?.height ?: 0}  ${binding?.productTitleBar?.height ?: 0}")
            return
        }
        // İkisi birden: varyant seçilmedi, personalization tamam
        if (PersonalizationAdapter.isValid()) {
            Toasty.warning(this, getString(R.string.must_select_variant), Toast.LENGTH_SHORT)
                .show()
            // Scrolls back to just below the pictures, where the variant areas start.
            animateScrollTo(binding?.pictureContainer?.height ?: 0)
            return
        }

        // ---- İkisi birden: her ikisi de eksik → her ikisinin hatasını göster ----
        if (!PersonalizationAdapter.isValid()) {
            Toasty.warning(this, getString(R.string.must_select_variant), Toast.LENGTH_SHORT)
                .show()
            Toasty.warning(
                this,
                getString(R.string.required_field_cannot_be_empty),
                Toast.LENGTH_SHORT
            ).show()
            animateScrollTo(binding?.pictureContainer?.height ?: 0)
        }
    }

    private fun sendAddToCart() {
        // The payload is {"form_id": personalization id, "data": the adapter's form data}. On
        // JSONException the stack trace is printed and the object goes out with what was put in.
        if (hasPersonalization && PersonalizationAdapter.isValid()) {
            val obj = JSONObject()
            val array = personalizationAdapter?.getFormData()
            try {
                obj.put("form_id", product.personalization_id)
                obj.put("data", array)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // AddCartData gets the product id, the picked variant id, the chosen quantity, the
            // starting quantity, a source label and the product, plus the personalization type and
            // payload.
            presenter.addToCart(
                AddCartData(
                    productId ?: "",
                    previousPage ?: "",
                    currentTotal,
                    quantity,
                    "urun_detay",
                    product,
                    "personalization",
                    obj
                )
            )
        } else {
            presenter.addToCart(
                AddCartData(
                    productId ?: "",
                    previousPage ?: "",
                    currentTotal,
                    quantity,
                    "urun_detay",
                    product
                )
            )
        }
    }

    /**
     * Login olunduğunda fiyat görünürlüğünü günceller ve bekleyen login için dialog gösterir.
     */
    private fun subscribeLoginEvents(): Disposable {
        return EventBus.listen(LoginEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> onLoginEvent(event) }
    }

    private fun onLoginEvent(event: LoginEvent) {
        // When prices depend on login, any login event re-runs updateVisibility, whichever screen
        // caused it.
        if (AppSettings.forceDealer == true || AppSettings.hidePricesIfNoLogin == true) {
            updateVisibility()
            Logger.d(logTag, "rx fiyatlar gizlenecek.")
        }
        // The welcome dialog needs a successful login started from this screen with the same
        // requestCode, and the pending flag set.
        if (event.requestCode != requestCode) return
        if (!event.login) return

        val prefs = UserSession
        if (!prefs.isLoginPending()) return

        // Clearing the pending flag first makes the welcome dialog appear only once.
        prefs.setLoginPending(false)

        val dialog = ConfirmDialog(this)
        dialog.setPositiveButtonText(getString(R.string.go_on))
        dialog.setOnPositiveClickListener { dismissDialog(dialog) }
        dialog.setTitleText(getString(R.string.successful))
        dialog.setMessageText("${getString(R.string.welcome)} ${prefs.getUserName()}")
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun resolveTemplateValue(fieldName: String): String {
        // A value without "$" is returned as it is. Otherwise every "$" is removed and the rest is
        // looked up, so "$category_id" gives product.category_id, and an unknown key or a null
        // field gives "".
        if (!fieldName.contains("$")) return fieldName
        val key = fieldName.replace("$", "")
        val resolved: String? = when (key) {
            "related_products_ids1" -> product.related_products_ids1
            "related_products_ids2" -> product.related_products_ids2
            "related_products_ids3" -> product.related_products_ids3
            "category_id" -> product.category_id
            "brand_id" -> product.brand_id
            else -> null
        }
        return resolved ?: ""
    }

    private fun applyPrices(rawPrice: Double, rawPrice2: Double, rawBuyPrice: Double) {
        // With VAT included, VAT is added to the price and isArEnabled is turned off. Otherwise the
        // raw price is kept and isArEnabled is turned on.
        if (isVatIncluded) {
            // For example, Tool.addVat(100.0, vat) applies the product's VAT to 100. Without VAT,
            // the raw value is used unchanged.
            price = Tool.addVat(rawPrice, product.vat)
            isArEnabled = false
        } else {
            price = rawPrice
            isArEnabled = true
        }
        // A zero buy price leaves the previous buyPrice unchanged.
        // It gets VAT only as the price does, so that the two compare like with like.
        if (rawBuyPrice != 0.0) buyPrice = if (isVatIncluded) Tool.addVat(rawBuyPrice, product.vat) else rawBuyPrice
    }

    private fun applyStockOutStyle() {
        // Both alarm buttons get white text and no stroke. With a configured colour they are
        // filled with it, and otherwise a stroke of 2 keeps them outlined.
        val param = AppSettings.stockOutTag
        val stockOutColor = param?.color

        variantBinding?.stockAlarmButton?.strokeWidth = 0
        bottomBinding?.stockAlarmButton?.strokeWidth = 0
        variantBinding?.stockAlarmButton?.setTextColor(Color.WHITE)
        bottomBinding?.stockAlarmButton?.setTextColor(Color.WHITE)
        stockOutColor?.let {
            // The configured colour goes through addSharp and then Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot read.
            variantBinding?.stockAlarmButton?.setBackgroundColor(Color.parseColor(stockOutColor.addSharp()))
            bottomBinding?.stockAlarmButton?.setBackgroundColor(Color.parseColor(stockOutColor.addSharp()))
        } ?: run {
            variantBinding?.stockAlarmButton?.strokeWidth = 2
            bottomBinding?.stockAlarmButton?.strokeWidth = 2
        }
    }

    private fun showVariantSelection(
        isVisible: Boolean,
        products: List<VariantItem>?,
        btn: TextView?,
        feature2: LinearLayout?,
        feature1: RecyclerView?
    ) {
        // Without pictures, the list hides and a text button summarizes the choices as "select
        // (…)". With pictures, the list shows and the summary hides.
        if (!isVisible) {
            feature1?.setVisibility(View.GONE)
            var buttonText = resources.getString(R.string.select) + " ("

            products?.let {
                // With 5 or fewer items, every non-empty type is listed and the last one closes
                // the parenthesis. With more than 5, indices 0 to 2 are listed, and index 3 adds
                // its type plus the "and + N option)" suffix, where N = size - 4 (those not listed).
                // For example, 7 items give three types, the fourth, and "+ 3".
                for (j in products.indices) {
                    if (products.size <= 5) {
                        val type = products[j].type
                        if (!type.isNullOrEmpty()) {
                            buttonText += if (j < products.size - 1) {
                                "${products[j].type}, "
                            } else {
                                "${products[j].type})"
                            }
                        }
                    } else {
                        val type = products[j].type
                        if (!type.isNullOrEmpty()) {
                            if (j >= 4) {
                                break
                            } else if (j < 3) {
                                buttonText += "${products[j].type}, "
                            } else {
                                buttonText += "${products[j].type}, ${resources.getString(R.string.and)} + ${products.size - 4} ${
                                    resources.getString(
                                        R.string.option
                                    )
                                })"
                            }
                        }
                    }
                }
                // After a child is picked, the button already holds that child's name, so the
                // summary does not overwrite it.
                if (!childSelected) {
                    btn?.setText(buttonText)
                }
                feature2?.setVisibility(View.VISIBLE)
            }
        } else {
            feature1?.setVisibility(View.VISIBLE)
            feature2?.setVisibility(View.GONE)
        }
    }

    private fun showContentAnimated() {
        val controller: LayoutAnimationController =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        // The layout animation is assigned before the panel shows, so it plays when the content
        // appears.
        binding?.panelLayout?.setLayoutAnimation(controller)
        // The panel becomes visible here, so the layout animation set above plays on its children.
        binding?.panelLayout?.setVisibility(View.VISIBLE)
        binding?.panelText?.setVisibility(View.INVISIBLE)
        contentVisible = true
        // The icon switches to its open state, matching contentVisible.
        binding?.panelIcon?.setClickChangeIcon(true)
    }

    private fun setViewsVisibility(commentsVisibility: Int, firstCommentButtonVisibility: Int) {
        // The first value sets the comment block and the second sets the first-comment button, so
        // calls pass opposite values.
        binding?.commentViewId?.root?.visibility = commentsVisibility
        binding?.makeFirstCommentButton?.visibility = firstCommentButtonVisibility
    }

    private fun startCountDown(countDown: Long) {
        // Ticks once a second until the deal ends. The timer is kept so that it can be cancelled.
        countDownTimer = ProductDetailCountDown(countDown, this).start()
    }

    private fun showConfirmDialog() {
        // Errors are cleared before the dialog opens. reloadProduct runs only from the dialog's
        // confirm action.
        clearErrors()
        this.alertDialog(getDialogMessage()) {
            // Reloads with previousPage, which holds the picked variant id, or "" when none is
            // picked.
            presenter.reloadProduct(previousPage ?: "")
        }
    }

    private fun dismissDialog(dialog: ConfirmDialog) {
        dialog.dismiss()
    }

    private fun changeProductQuantityContainerVisibility(isVisible: Boolean, isPurchasable: Boolean) {
        // Both flags are needed: the product or variant is in stock, and the amount change setting
        // allows it.
        if (isVisible && isPurchasable) {
            val date: Date = dateFormat.parse(product.deal_end_date)
            // Deal 0 always passes. Deal 1 passes only before its end date and with deal orders
            // enabled. Any other deal value hides the quantity views.
            if (product.deal != 0 &&
                (product.deal != 1 || !Date().before(date) || !AppSettings.isDealOrderEnabled)
            ) {
                binding?.quantityLayout?.visibility = View.GONE
                binding?.quantityCounterLayout?.visibility = View.GONE
            } else {
                // The plus and minus listeners are set again each time, and each call replaces the
                // previous ones.
                setupButtonListeners()
                Log.d(logTag, "changeProductQuantityContainerVisibility:değeri " + AppSettings.productDetailCountDisplayType)
                // Display type "1" shows the plus and minus counter with the current count, or the
                // minimum order count before any change. Other types show the quantity sheet row.
                if (AppSettings.productDetailCountDisplayType == "1") {
                    if (product.productCount?.productDecimalFormat() == null) {
                        binding!!.quantityText.text = product.min_order_count.productDecimalFormat() + " " +
                            product.stock_unit.capitalizeFirstCharacter()
                    } else {
                        binding?.quantityText?.text =
                            "${product.productCount?.productDecimalFormat()} ${product.stock_unit.capitalizeFirstCharacter()}"
                    }
                    binding?.quantityCounterLayout?.visibility = View.VISIBLE
                    binding?.quantityMinusButton?.iconTint =
                        ColorStateList.valueOf(ColorsAndBackgrounds.detailIconColor)
                    binding?.quantityPlusButton?.iconTint =
                        ColorStateList.valueOf(ColorsAndBackgrounds.detailIconColor)
                } else {
                    binding?.quantityLayout?.visibility = View.VISIBLE
                }
            }
        } else {
            binding?.quantityLayout?.visibility = View.GONE
            binding?.quantityCounterLayout?.visibility = View.GONE
        }
    }

    private fun updateLastProductCountViews(
        visibility: Int,
        count: Int = 0,
    ) {
        val visibility2 = visibility
        bottomBinding?.lastProductCountText?.visibility = visibility2
        bottomBinding?.lastProductCountTitle?.visibility = visibility2
        variantBinding?.lastProductCountText?.visibility = visibility2
        variantBinding?.lastProductCountTitle?.visibility = visibility2
        // The visibility argument 0 is View.VISIBLE, and only then is the text filled. For
        // example, VISIBLE with count 3 shows the "last" word, the number 3 and the "product"
        // word.
        if (visibility != 0) return
        bottomBinding?.lastProductCountText?.text = "${resources.getString(R.string.last)} ${
            Toolkt.productCountDecimalFormat.format(
                count,
            )
        } ${resources.getString(R.string.product)}"
        variantBinding?.lastProductCountText?.text = "${resources.getString(R.string.last)} ${
            Toolkt.productCountDecimalFormat.format(
                count,
            )
        } ${resources.getString(R.string.product)}"
    }

    private fun onDialogRetry(activity: ProductDetailActivity, dialog: ConfirmDialog) {
        // "Try again" after a failed image pick opens the chooser again.
        activity.pickImage()
        dialog.dismiss()
    }

    private fun handleDeliveryAddressUpdate(activity: ProductDetailActivity, event: UpdateEvent) {
        Logger.d(activity.logTag, "rxUpdateDeliveryAddressArea tetiklendi. Veriler tekrar yüklenecek.")
        // A live activity reloads the current product, or the id from the intent when productId is
        // null. Otherwise the flag makes onResume do the reload.
        if (activity.isActivityAlive()) {
            activity.presenter.loadProduct(
                activity.productId ?: activity.initialProductId,
            )
        } else {
            activity.hasFavoriteError = true
        }
    }

    private fun showErrorDialog() {
        if (isActivityAlive()) {
            val dialog = ConfirmDialog(this).apply {
                setPositiveButtonText(getString(R.string.try_again))
                setNegativeButtonText(getString(R.string.cancel))
                setOnPositiveClickListener { onDialogRetry(this@ProductDetailActivity, this) }
                setOnNegativeClickListener { onDialogCancel(this) }
                setTitleText(getString(R.string.unsuccessful))
                // The message comes from isNetworkOrOtherErrorMessage, and the dialog cannot be
                // dismissed by back or an outside tap.
                setMessageText(isNetworkOrOtherErrorMessage())
                setCancelable(false)
            }
            dialog.show()
        }
    }

    private fun onDialogCancel(dialog: ConfirmDialog) {
        dialog.dismiss()
    }

    private fun animateScrollTo(position: Int) {
        // With a single value, ObjectAnimator reads the current scrollY as its start, so the page
        // scrolls from where it is to the target over 800 ms.
        val animator: ObjectAnimator = ObjectAnimator.ofInt(
            binding?.allScreen,
            "scrollY",
            position,
        )
        animator.duration = 800
        animator.start()
    }

    private fun updateDeliveryTimeText() {
        // Delivery text shows only when prices are visible (dealer mode always hides it here) and
        // any deal has not ended.
        if (product.is_display_product != "1" &&
            (AppSettings.hidePricesIfNoLogin != true || UserSession.isLoggedIn()) &&
            AppSettings.forceDealer != true &&
            (AppSettings.hidePricesIfNoStock != true || product.in_stock) &&
            (product.deal != 1 || isFutureDate(product.deal_end_date))
        ) {
            if (AppConfig.isCurrentApp(AppConfig.AppId.KitapSepeti)) {
                updateStockLabel()
            }
            if (AppSettings.showDeliveryTimeAtProductDetail) {
                val deliveryTime = product.delivery_time
                if (deliveryTime != null && deliveryTime.isNotEmpty()) {
                    var msg: String = getString(R.string.planned_delivery_time, deliveryTime)
                    if (AppConfig.isCurrentApp(AppConfig.AppId.Kitapci)) {
                        // For one app id, a "dd.MM.yyyy" delivery date is shown in the locale's
                        // day-and-month form. A date that fails to parse keeps the
                        // planned-delivery message.
                        try {
                            val date: Date? =
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.getDefault(),
                                ).parse(deliveryTime)
                            val format =
                                SimpleDateFormat(
                                    DateFormat.getBestDateTimePattern(
                                        Locale.getDefault(),
                                        "dd MMMM",
                                    ),
                                    Locale.getDefault(),
                                )
                            if (date != null) {
                                msg = getString(R.string.latest_delivery_time, format.format(date).toString())
                            }
                        } catch (e: Exception) {
                            Logger.d(logTag, "Date cant parse. " + deliveryTime)
                        }
                    } else if (AppConfig.isCurrentApp(AppConfig.AppId.Procsin)) {
                        msg = getString(R.string.shipping_within_business_day)
                    } else if (AppConfig.isCurrentApp(AppConfig.AppId.StoreExpress)) {
                        msg = getString(R.string.shipping_1_day)
                    } else if (AppConfig.isCurrentApp(AppConfig.AppId.KitapSepeti)) {
                        // For one app id, a price whose whole part is 10000 or less gets a fixed
                        // shipping message. A higher price keeps the planned-delivery text.
                        if (price.toInt() <= 10000) {
                            msg = getString(R.string.shipping_24_hours)
                        } else {
                            binding?.deliveryTimeText?.text = msg
                            binding?.deliveryTimeText?.text = msg
                            binding?.deliveryTimeText?.show()
                        }
                    }

                    binding?.deliveryTimeText?.text = msg
                    binding?.deliveryTimeText?.show()
                } else if (AppConfig.isCurrentApp(AppConfig.AppId.Kitapci)) {
                    binding?.deliveryTimeText?.text = getString(R.string.shipping_24_hours)
                    binding?.deliveryTimeText?.show()
                } else {
                    hideSubtitle()
                }
            } else {
                hideSubtitle()
            }
        } else {
            hideSubtitle()
        }
    }

    private fun setupClickListeners() {
        // Every view under the content layout except text fields hides the keyboard when touched.
        val view: View = findViewById(R.id.product_content_layout)
        setupEditTextTouchListener(view)
        // This handler checks the stock alarm, so it sits on the sheet's stock alarm button (the add-to-cart
        // button is part of the variant button row below, which takes its taps).
        variantBinding?.stockAlarmButton?.setOnClickListener { view2: View -> onAddToCartClick(this, view2) }
        bottomBinding?.buyNowButton?.setOnClickListener { view2: View -> onBuyNowClick(this, view2) }
        binding?.firstTabLayout?.setOnClickListener { view2: View -> onFirstTabClick(this, view2) }
        binding?.secondTabLayout?.setOnClickListener { view2: View -> onSecondTabClick(this, view2) }
        // The keyword matches how the with-title warning places the variant name, before or after
        // the placeholder mark.
        val selectVariantErrorSpecificKeyword =
            if (UserSession.isVariantNameFirst()) "variantName\$" else "\$variantName"
        variantBinding?.variantButton?.setOnClickListener { view2: View ->
            showVariantError(this, selectVariantErrorSpecificKeyword, view2)
        }
        variantBinding?.variantErrorLayout?.setOnClickListener { view2: View ->
            onVariantErrorDismiss(this, view2)
        }
        bottomBinding?.variantButton?.setOnClickListener { view2: View ->
            showSecondaryVariantError(this, selectVariantErrorSpecificKeyword, view2)
        }
        bottomBinding?.dismissLayout?.setOnClickListener { view2: View -> onBottomSheetDismissClick(this, view2) }
        // The page's scroll drives the toolbar colour through updateToolbarBackground.
        binding?.allScreen?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view2, scrollX, scrollY, oldScrollX, oldScrollY ->
                updateToolbarBackground(
                    this,
                    view2,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY,
                )
            },
        )
        binding?.backButton?.setOnClickListener { view2: View -> onBackClick(this, view2) }
        // The price bar's add-to-cart area validates the selections before anything is added.
        addToCartLayout?.setOnClickListener { view2: View -> onWarningClick(this, view2) }
        binding?.actionsBinding?.refreshLayout?.setOnClickListener { view2: View -> onRefreshClick(this, view2) }
        binding?.actionsBinding?.favoriteLayout?.setOnClickListener { view2: View -> onFavoriteClick(view2) }
        binding?.actionsBinding?.shareLayout?.setOnClickListener { view2: View -> shareProduct(view2) }
        binding?.actionsBinding?.priceAlarmLayout?.setOnClickListener { view2: View -> openPriceAlarm(view2) }
        binding?.firstTabIcon?.setOnClickListener { view2: View -> onFirstTabClick(this, view2) }
        binding?.secondTabIcon?.setOnClickListener { view2: View -> onSecondTabClick(this, view2) }
        Logger.d(
            logTag,
            "urunDetayAciklamaDetayliGor : " + AppSettings.productDescriptionDetailed,
        )
        // The description link opens the description tab in SlidableFeaturesActivity.
        binding?.descriptionDetailText?.setOnClickListener { view2: View -> openDescription(view2) }
    }

    private fun updateActionButtons(inStock: Boolean) {
        // In stock shows add to cart. Out of stock swaps in the stock alarm button on both sheets.
        if (inStock) {
            variantBinding?.addToCartButton?.visibility = View.VISIBLE
            variantBinding?.stockAlarmButton?.visibility = View.GONE
            bottomBinding?.addToCartButton?.visibility = View.VISIBLE
            bottomBinding?.stockAlarmButton?.visibility = View.GONE
        } else {
            val stockTag = AppSettings.stockAlarmTag
            val position = stockTag?.positionDetail
            // With an alarm setting whose position is hide, the button shows the configured alarm
            // text (styled) or a plain out-of-stock text. With any other position, the text is
            // left as it is.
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
                // Without an alarm setting, the button is styled and reads out of stock.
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

    private fun resetState() {
        // New lists replace the old ones instead of clearing them, so adapters built on the
        // previous product's lists keep those lists.
        imageList = ArrayList()
        imagesHelperList = ArrayList()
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
        quantity = -1.0
        currentTotal = 0.0
        quantityOptions = arrayListOf()
        favoritePresenter = null
        personalizationItems = null
        imagesLoaded = false
    }

    private fun updatePrices(price: Double?, notDiscounted: Double?) {
        // null changes nothing. 0.0 falls back to the product's own prices, which is how picking a
        // first-level variant restores them.
        if (price != null) {
            if (price != 0.0) {
                // A variant price of 90 with an old price of 120 gives price 90 and buyPrice 120,
                // so the discount shows. A 0 old price leaves buyPrice unchanged.
                applyPrices(price, price, notDiscounted ?: 0.0)
            } else {
                applyPrices(product.price_sell, product.price_buy, product.price_not_discounted)
            }
            updatePriceViews()
        }
    }

    private fun changeProductCount(increase: Boolean): String {
        // The count starts at the product's minimum order count the first time.
        if (product.productCount == null) {
            product.productCount = product.min_order_count
        }
        if (increase) {
            // The ceiling is the smaller of max_order_count and stock. With min 1, step 0.5 and
            // stock 2, the count goes 1, 1.5, 2, then stays at 2 because 2.5 is over the ceiling.
            val max = if (product.max_order_count < stockAmount) product.max_order_count else stockAmount
            if (toFixed((product.productCount ?: 0.0) + product.stock_increment, 2) <= max) {
                product.productCount = toFixed((product.productCount ?: 0.0) + product.stock_increment, 2)
            }
        } else if ((product.productCount ?: 0.0) > 0.0 && (product.productCount ?: 0.0) > getMinOrderCountWithSettings(product)) {
            product.productCount = toFixed((product.productCount ?: 0.0) - product.stock_increment, 2)
        }
        return product.productCount?.let { productDecimalFormat(it) } ?: ""
    }

    /**
     * The grant or denial result goes to grantAction or denyAction under readStorageRequestCode.
     */
    private fun requestStoragePermission() {
        // The builder is kept so that onRequestPermissionsResult can hand it the answer.
        permissionBuilder = PermissionHelper.with(this)
            .build(Manifest.permission.READ_EXTERNAL_STORAGE)
            .onPermissionsDenied(denyAction)
            .onPermissionsGranted(grantAction)
            .request(readStorageRequestCode)
    }

    /** The answer to the storage permission goes to the builder that asked, which runs grantAction or denyAction. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionBuilder?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun resetPriceDisplay() {
        // Shows the chosen quantity with two decimals and empties the quantity list's adapter.
        binding?.totalText?.text = productDecimalFormat(toFixed(currentTotal, 2))
        favoritePresenter?.setItems(ArrayList())
    }

    private fun loadSections() {
        // The favorite and login subscriptions are always registered. The update subscription is
        // registered only with live update on.
        addDisposable(listenFavoriteEvents())
        addDisposable(subscribeLoginEvents())
        if (UserSession.isLiveUpdateEnabled) {
            addDisposable(subscribeUpdateEvents())
        }
    }

    private fun loadDetailHtml(item: ProductItem) {
        val prefs = UserSession
        // Without stored detail HTML, the HTML block hides. With it, the page gets JavaScript and
        // the AndroidFunction interface before loading.
        if (prefs.detailHtml.isNotBlank()) {
            Logger.d(logTag, "Detay html alan : " + prefs.detailHtml)
            binding?.detailHtmlLayout?.visibility = View.VISIBLE
            binding?.detailHtmlWebView?.settings?.javaScriptEnabled = true
            binding?.detailHtmlWebView?.addJavascriptInterface(WebAppInterface(), "AndroidFunction")
            // Gson serializes the discount list to JSON text, which jsText then escapes like every
            // other value.
            val multipleDiscounts = Gson().toJson(item.multiple_discount)

            // Both deal dates must match the pattern. A parse failure throws out of here, and
            // bindProduct catches it and hides the description.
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
                "'customer_email':`${jsText(prefs.email)}`, " +
                "'app_language':`${jsText(prefs.appLanguage)}`, " +
                "'device_id':`${jsText(prefs.deviceId)}`, " +
                "'multiple_discount':`${jsText(multipleDiscounts)}`, " +
                "'is_multiple_discount_active':`${jsText(item.is_multiple_discount_active)}`, " +
                "'short_description':`${jsText(item.short_description)}`, " +
                "'discount_percent_raw':`${jsText(item.discount_percent_raw)}`}"

            // Only the exact, case-sensitive "$params" placeholder is replaced with the object
            // literal built above.
            var filteredHtml = prefs.detailHtml.replace("\$params", detailParams, false)

            binding?.detailHtmlWebView?.webViewClient = object : WebViewClient() {
                // Every link opens in a Custom Tab, and returning true keeps the WebView itself
                // from navigating. If building or launching the tab throws, the WebView loads the
                // link instead.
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
                    view?.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)")
                }

                // After each page load, the script reports the body height to
                // WebAppInterface.resize, which shows or hides the container.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    runOnUiThread { resizeWebView(view) }
                }
            }

            Logger.d(logTag, "detail html son hali : $filteredHtml")
            // For right-to-left languages, the HTML is wrapped in an rtl document.
            if (prefs.isRtl) {
                filteredHtml = "<html dir=\"rtl\"><body> $filteredHtml </body></html>"
            }
            // A null base URL loads the HTML with no site origin.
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
        // The check runs only when AR or 3D view is on and the product's additional_field_6 passes
        // isArTrue. The answer arrives in onArModelResponse.
        if (UserSession.isArEnabled || UserSession.isArSupported) {
            val field6 = product.additional_field_6
            if (field6 != null && isArTrue(field6)) {
                viewModel?.checkArAvailability(product.id, resources.getString(R.string.app_host))
            }
        }
    }

    private fun updateCommentsButton() {
        // A comment status request is made only when the comments option is the clickable style.
        product.openCommentsButtonActive =
            ProductDetailOptions.getCommentOption() == ProductDetailOptions.detailShowSettings.ClassicClickable
        if (product.openCommentsButtonActive) {
            viewModel?.loadCommentsStatus(product.id)
        }
    }

    private fun initViews() {
        setupToolbar("", false)
        // The deal countdown's texts, which ProductDetailCountDown fills while the deal runs
        countdownDayText = findViewById(R.id.countdown_day_text)
        countdownHourText = findViewById(R.id.countdown_hour_text)
        countdownMinuteText = findViewById(R.id.countdown_minute_text)
        countdownSecondText = findViewById(R.id.countdown_second_text)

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

        // One of the two price bars is used and the other hides. The shared fields point into the
        // one in use, so every later price update writes there.
        if (AppSettings.isAlternativePriceBarEnabled()) {
            binding?.productPriceBarId?.root?.setVisibility(View.GONE)
            discountText = binding?.productPriceBarWithCountId?.discountText
            discountText2 = binding?.productPriceBarWithCountId?.discountText2
            priceText = binding?.productPriceBarWithCountId?.priceText
            addToCartLayout = binding?.productPriceBarWithCountId?.addToCartLayout
            addToCartText = binding?.productPriceBarWithCountId?.addToCartText
        } else {
            binding?.productPriceBarWithCountId?.root?.setVisibility(View.GONE)
            discountText = binding?.productPriceBarId?.discountText
            discountText2 = binding?.productPriceBarId?.discountText2
            priceText = binding?.productPriceBarId?.priceText
            addToCartLayout = binding?.productPriceBarId?.addToCartLayout
            addToCartText = binding?.productPriceBarId?.addToCartText
        }
        addToCartLayout?.setBackground(ColorsAndBackgrounds.getDetailAddToCartBackground())
        priceText?.setTextColor(ColorsAndBackgrounds.getAppMainColor())
        // In right-to-left mode, prices and titles align to the end but keep left-to-right text
        // direction, so numbers and currency read in order.
        if (UserSession.isRtl) {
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

        // Autosizing needs API 26 (O). The add-to-cart text sizes between 14 and 16 sp in steps of
        // 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addToCartText?.setAutoSizeTextTypeUniformWithConfiguration(
                14,
                16,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }

        val documentInfo: Translation<String>? = AppSettings.appVariables?.document_info
        if (documentInfo != null) {
            binding?.productDocumentButton?.setText(documentInfo.getLocaleValue())
        }

        // With both showcase sources off, the list hides. Otherwise it gets the shared showcase
        // adapter, and nested scrolling is turned off so the page scrolls as a whole.
        if (!AppSettings.detailShowcaseListActive && !UserSession.isSegmentifyEnabled()) {
            Logger.d(
                logTag,
                "Detail showcase list pasif ve segmentify listesi de kullanılmıyor. Gizlenecek.."
            )
            binding?.showcaseRecyclerView?.setVisibility(View.GONE)
        } else {
            val manager = LinearLayoutManager(this)
            binding?.showcaseRecyclerView?.run {
                setHasFixedSize(true)
                layoutManager = manager
                adapter = showcaseAdapter
                isNestedScrollingEnabled = false
            }
        }

        // The sheets are inflated with no parent, and setContentView attaches them when a sheet
        // opens. setupClickListeners needs these bindings to exist.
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

        bottomSheet = BottomSheetDialog(this)
        variantBinding2 = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_product_quantity_dialog, null, false
        )

        binding?.quantityLayout?.setOnClickListener({ view ->
            onShowSheetClick(
                view
            )
        })
        variantBinding2?.closeLayout?.setOnClickListener({ view ->
            onCloseSheetClick(
                view
            )
        })

        // An initial scale of 170 percent for the numeric price WebView.
        binding?.productPriceBarId?.webView?.setInitialScale(170)
        binding?.tryInYourRoom?.setOnClickListener({ view ->
            onModelButtonClick(
                view
            )
        })
    }

    private fun resetPanelState() {
        // The counterpart of showContentAnimated: the panel hides and the prompt text shows again.
        contentVisible = false

        binding?.panelLayout?.setVisibility(View.GONE)
        binding?.panelText?.setVisibility(View.VISIBLE)
        binding?.panelIcon?.setClickChangeIcon(false)
    }

    // Images are shown only when the setting allows it and every variant has an image
    private fun updateImageFlags(variants: List<VariantItem>?, feature: Int) {

        // For example, a null or empty list gives true, one variant without type_image gives
        // false, and the variantAsPhoto setting set to false makes it false whenever the list has
        // items.
        val hasImages = variants?.all {
            AppSettings.variantAsPhoto != false && !it.type_image.isNullOrEmpty()
        } ?: true

        if (feature == 1) {
            hasFeature1Images = hasImages

        } else {
            hasFeature2Images = hasImages
        }

    }

    private fun hideSubtitle() {
        // The subtitle is emptied and hidden, so no earlier delivery text stays.
        binding?.subtitleText?.text = ""
        binding?.subtitleText?.gone()
     }

    // Binds the loaded product to the screen: prices, title bars, stock and tag badges,
    // variants, personalization fields and the slidable feature tabs.
    private fun bindProduct(item: ProductItem) {
        // Both picture flags start true, and updateImageFlags narrows each of them once its
        // variant list is known.
        hasFeature1Images = true
        hasFeature2Images = true
        binding?.loadingLayout?.visibility = View.GONE
        // A failure while building the detail HTML, such as an unparseable deal date, hides the
        // description block instead of stopping the bind.
        try {
            loadDetailHtml(item)
        } catch (e: Exception) {
            Logger.d(logTag, "webview açıklama açılamadı : " + e.localizedMessage)
            binding?.descriptionLayout?.visibility = View.GONE
        }
        applyPrices(item.price_sell, item.price_buy, item.price_not_discounted)
        updatePriceViews()
        updateDeliveryTimeText()
        if (AppSettings.productDetailLabelSupport == "1") {
            // The row shows the tags of the product now shown, once each.
            imageNames.clear()
            binding?.authorRecyclerView?.visibility = View.GONE
            if (item.tags != null) {
                for (bean in item.tags!!) imageNames.add(bean.title)
            }
            if (imageNames.size > 0) {
                binding?.authorRecyclerView?.visibility = View.VISIBLE
                val adapter: ProductDetailAuthorAdapter =
                    ProductDetailAuthorAdapter(UserSession.getSessionId(), imageNames,
                        object : ProductDetailAuthorAdapter.AuthorListener {
                            override fun onAuthorClick(author: String) {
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
        // The title bars are rebuilt from settings. Each body's "$key" becomes the product's value
        // for displayKey, and entries with a missing body, a blank value or a blank result are
        // skipped.
        binding?.titleBarContainer?.removeAllViews()
        for (model in AppSettings.titleBarsList) {
            val key: String = model?.displayKey ?: ""
            val body: String = product.getValueByKey(key, model?.groupId)
            val value: String = model?.body?.getLocaleValue()?.replace("\$key", body) ?: ""
            val parsed: CharSequence = value.toHtmlSpanned()
            val result: CharSequence = Tool.trim(parsed, 0, parsed.length)
            if (model?.body == null || body.isBlank() || result.isBlank()) continue
            val titleBarItemBinding = DataBindingUtil.inflate<TitleBarItemBinding>(
                layoutInflater,
                R.layout.item_product_detail_title_bar,
                binding?.titleBarContainer,
                false
            )
            // A result containing the error marker is not added to the container.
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
        // The stock badge is placed by the in-stock or out-of-stock position and gets the matching
        // background. The text prefers the configured out-of-stock text.
        if (item.in_stock) {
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
            val outTxt: String? = ApiParams.outOfStockText
            if (!outTxt.isNullOrEmpty()) binding?.stockStatusView?.text =
                outTxt else binding?.stockStatusView?.text = getString(R.string.out_stock)
        }
        if (item.is_new_product == "1") {
            binding?.newTagTextView?.visibility =
                if (ApiParams.getNewProductTagPosition() !== TagPosition.hide)
                    View.VISIBLE else View.GONE
        } else {
            binding?.newTagTextView?.visibility = View.GONE
        }
        // Without variants, all product images show and the variant area hides.
        if (!hasVariants) {
            Logger.d(logTag, "Variant yok")
            setupImages(false)
            binding?.variantLayout?.visibility = View.GONE
            binding?.variantDivider?.visibility = View.GONE
        } else {
            updateImageFlags(variants, 1)
            showVariantSelection(
                hasFeature1Images,
                variants,
                binding?.variantSelectionTitle,
                binding?.variantContainer,
                binding?.variantRecyclerView
            )
            Logger.d(logTag, "Variant var")
            // With auto-select off and two or more variants, the general images show until the
            // user picks. Otherwise an in-stock product waits for the automatic pick below.
            val isAutoSelect: Boolean = AppSettings.autoSelectFirstVariant
            if (!isAutoSelect && (variants?.size ?: 0) >= 2) {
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
            if (groupTitle != null && groupTitle.isNotBlank()) {
                binding?.variantDivider?.visibility = View.VISIBLE
                binding?.variantTitleView?.visibility = View.VISIBLE
                binding?.variantTitleView?.text = groupTitle
            }
            val variant_feature1_selected = item.variant_feature1_selected
            val adapter =
                VariantAdapter(variant_feature1_selected, variants) { selectedVariant ->
                    applyVariantSelection(
                        this,
                        item,
                        selectedVariant
                    )
                }
            // In picture mode with pictures, one adapter feeds both the inline list and the size
            // sheet, each with its own manager. Otherwise only the sheet shows flexbox chips.
            if (AppSettings.variantAsPhoto == true) {
                if (hasFeature1Images) {
                    variantBinding?.feature1TitleView?.text =
                        if (product.variant_feature1_title == null) "" else product.variant_feature1_title.toString() + ""
                    variantBinding?.feature1RecyclerView?.setHasFixedSize(true)
                    variantBinding?.feature1RecyclerView?.layoutManager = sizeSheetLayoutManager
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
            // With the automatic pick on, or fewer than two variants, the first variant of a product in stock is picked
            // (the image branch above leaves this pick to here).
            if ((isAutoSelect || (variants?.size ?: 0) < 2) && item.in_stock) variants?.firstOrNull()?.let { applyVariantSelection(this, item, it) }
        }

        AppSettings.appVariables?.payment_methods?.let { paymentMethods ->
            binding?.paymentMethodsButton?.text =
                paymentMethods.getLocaleValue() ?: getString(R.string.payment_method)
        }
        // Each of the s1–s4 badges shows when its position is not hide and the product flag named
        // by its relationTag is "1". A missing setting gives an empty tag name, which hides the
        // badge.
        if (ApiParams.getTagPosition1() !== TagPosition.hide) {
            val tagName: String = AppSettings.s1Tag?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition1(),
                    binding?.s1TagTextView
                )
            } else {
                binding?.s1TagTextView?.visibility = View.GONE
            }
        } else {
            binding?.s1TagTextView?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition2() !== TagPosition.hide) {
            val tagName: String = AppSettings.s2Tag?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition2(),
                    binding?.s2TagTextView
                )
            } else {
                binding?.s2TagTextView?.visibility = View.GONE
            }
        } else {
            binding?.s2TagTextView?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition3() !== TagPosition.hide) {
            val tagName: String = AppSettings.s3Tag?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition3(),
                    binding?.s3TagTextView
                )
            } else {
                binding?.s3TagTextView?.visibility = View.GONE
            }
        } else {
            binding?.s3TagTextView?.visibility = View.GONE
        }
        if (ApiParams.getTagPosition4() !== TagPosition.hide) {
            val tagName: String = AppSettings.s4Tag?.relationTag ?: ""
            if (hasFlag(item, tagName)) {
                applyBadgePosition(
                    ApiParams.getTagPosition4(),
                    binding?.s4TagTextView
                )
            } else {
                binding?.s4TagTextView?.visibility = View.GONE
            }
        } else {
            binding?.s4TagTextView?.visibility = View.GONE
        }
        // The button flags are recomputed here, which overrides the earlier values with the same
        // settings.
        product.openCommentsButtonActive =
            ProductDetailOptions.getCommentOption() === ProductDetailOptions.detailShowSettings.ClassicClickable
        product.openProductDescriptionButtonActive =
            ProductDetailOptions.getDescriptionOption() === ProductDetailOptions.detailShowSettings.ClassicClickable
        product.openPaymentMethodsButtonActive =
            ProductDetailOptions.getInstallmentOption() === ProductDetailOptions.detailShowSettings.ClassicClickable && hasPaymentOptions()
        product.openProductDocumentButtonActive = ProductDetailOptions.getTechnicialSpecifications() === ProductDetailOptions.detailShowSettings.ClassicClickable && !item.document_info.isNullOrBlank()
        updateVisibility()
        if (personalizationItems != null) {
            val items = ArrayList<PersonalizationItem>()
            for (i in personalizationItems ?: items) {
                // Only these field types become form rows. A "label" entry sets the section title
                // instead.
                if (i.type == "input type=\"text\"" || i.type == "textarea" || i.type == "select" || i.type == "text" || i.type == "image_upload" || i.type == "input type=\"checkbox\"") {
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
            // With at least one field, personalization is active and the adapter is built. With
            // none, the block hides.
            val empty = items.isNotEmpty()
            if (empty) {
                hasPersonalization = true
                if (binding?.checkboxContainer?.visibility == View.GONE) {
                    binding?.personalizationSection?.visibility = View.VISIBLE
                    binding?.personalizationContainer?.visibility = View.VISIBLE
                } else {
                    binding?.personalizationSection?.visibility = View.GONE
                }
                personalizationAdapter =
                    PersonalizationAdapter(items, PersonalizationClickListener(this))
                binding?.personalizationRecyclerView?.setHasFixedSize(true)
                // Vertical scrolling is turned off, so the field list takes its full height and
                // scrolls with the page.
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
                    onContentToggleClick(
                        view
                    )
                }
                // The extra cost of the chosen options is added to the base price. Price 100 with
                // 15 of extras shows 115.
                personalizationAdapter?.setPriceListener(object : PriceListener {
                    override fun onPriceChanged(totalPrice: Double) {
                        val context = binding!!.rootLayout.context
                        val formatted = preparePriceText(
                            price + totalPrice,
                            item.target_currency,
                            isArEnabled,
                            context
                        )
                        if (AppSettings.creditCardSpecialDiscount ?: 0.0 > 0) {
                            val formatteds = preparePriceText(
                                price - price * (AppSettings.creditCardSpecialDiscount ?: 0.0) / 100,
                                item.target_currency,
                                false,
                                context
                            )
                            priceText?.maxLines = 2
                            priceText?.setTypeface(Typeface.DEFAULT)
                            discountText?.visibility = View.GONE
                            variantBinding?.sellPriceText?.maxLines = 2
                            variantBinding?.sellPriceText?.setTypeface(Typeface.DEFAULT)
                            variantBinding?.oldPriceText?.visibility = View.GONE
                            bottomBinding?.sellPriceText?.maxLines = 2
                            bottomBinding?.sellPriceText?.setTypeface(Typeface.DEFAULT)
                            bottomBinding?.oldPriceText?.visibility = View.GONE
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
                            priceText?.setText(html)
                            variantBinding?.sellPriceText?.setText(html)
                            bottomBinding?.sellPriceText?.setText(html)
                        } else {
                            Log.d("TAG", "onPriceChanged:1234 " + formatted + " ")
                            priceText?.setText(formatted)
                            variantBinding?.sellPriceText?.setText(formatted)
                            bottomBinding?.sellPriceText?.setText(formatted)
                        }
                    }
                })
            } else {
                binding?.personalizationContainer?.visibility = View.GONE
                hasPersonalization = false
            }
        }
        // One second later, images are forced if no path loaded them, for example when the
        // automatic pick did not run.
        Handler().postDelayed({ checkImagesLoaded() }, 1000L)
        // The tabs are rebuilt in a fixed order: features, description, document, comments,
        // payment methods.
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
                    binding?.productDocumentButton?.text.toString(),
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

    private fun setupButtonListeners() {
        binding?.quantityPlusButton?.setOnClickListener { view -> onQuantityIncreaseClick(this, view) }
        binding?.quantityMinusButton?.setOnClickListener { view -> onQuantityDecreaseClick(this, view) }
    }

    private fun onBottomSheetDismissClick(activity: ProductDetailActivity, view: View) {
        // Hides the colour sheet's warning and closes it, and the flag reset returns the sheet to
        // selection mode.
        activity.bottomBinding?.variantErrorText?.visibility = View.GONE
        activity.bottomSheetShown = false
        activity.colorDialog?.dismiss()
    }

    private fun openTitleBarGallery(item: ProductDetailTitleBarModel, activity: ProductDetailActivity, displayValueText: String, view: View) {
        // The gallery is opened with the entry's requestKey and the product's value for its
        // requestValue, and is titled with the value shown on the bar.
        val type = item.requestKey ?: ""
        val typeId = activity.product.getValueByKey(item.requestValue ?: "", item.groupId)

        Logger.d(activity.logTag, "titleBarItem tıklandı. type:$type, type_id: $typeId, displayValue: $displayValueText")

        addFragment(activity.supportFragmentManager,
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
        // The counter text shows the new count and unit, and currentTotal takes the count as a
        // number.
        val newCount = activity.changeProductCount(true)
        activity.binding?.quantityText?.text = "$newCount ${activity.product.stock_unit.capitalizeFirstCharacter()}"

        val quantityValues = listOf("0", "1")
        activity.quantityOptions.addAll(quantityValues)

        // The new count is read. A comma
        // decimal is turned into a dot before parsing, so "12,5" reads as 12.5.
        val rawValue: String? = newCount
        rawValue?.let {
            // For example, "12,5" becomes 12.5 before toFixed(2).
            val formatted = it.replace(",", ".").toDouble()
            activity.currentTotal = formatted.toFixed(2)
        }
    }

    // toolbar arka planını kaydırma konumuna göre değiştir
    private fun updateToolbarBackground(activity: ProductDetailActivity, view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (!activity.isAnimating) {
            // The toolbar turns opaque once the scroll passes the image container's height, with
            // 1200 used when that height is unknown.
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
        // It turns transparent again at or above the top of the images, with 0 used when the
        // container is unknown.
        if (activity.isAnimating) {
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
        // Both warnings clear, because a pick answers them.
        activity.variantBinding?.variantErrorText?.visibility = View.GONE
        activity.bottomBinding?.variantErrorText?.visibility = View.GONE

        // The first-level variant's stock state replaces the product's until a child is picked.
        activity.hasVariants2 = v.in_stock
        // The picked variant's stock bounds the quantities (a child picked below replaces it), so the list is built again.
        activity.stockAmount = v.stock.toDouble()
        activity.quantityOptions = arrayListOf()
        activity.setupRecycler()
        activity.updateActionButtons(activity.hasVariants2)
        activity.changeProductQuantityContainerVisibility(activity.hasVariants2, AppSettings.showAmountChange)
        activity.updateTagVisibility(v.in_stock)

        // bazı local state'ler
        activity.feature1Selected = true
        // The picked variant's children become the second-level choices, and its ids fill the
        // fields used for cart, alarm and images.
        activity.selectedVariants = v.children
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

            // A child already flagged as selected becomes the pick. With none flagged,
            // childSelected stays false and add to cart asks for one.
            val selectedChild = activity.selectedVariants?.firstOrNull { it.selected }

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

                // The child's stock now bounds the quantity list, so the list is rebuilt.
                activity.price2 = selectedChild.stock.toDouble()
                activity.loadThreshold = activity.product.max_order_count
                activity.quantityOptions = arrayListOf()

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
                        layoutManager = activity.colorSheetLayoutManager
                        this@apply.adapter = adapter
                    }
                    activity.binding?.feature2List?.apply {
                        setHasFixedSize(true)
                        layoutManager = activity.feature2ListLayoutManager
                        this@apply.adapter = adapter
                    }
                } else {
                    activity.bottomBinding?.variantTitle?.text = activity.product.variant_feature2_title ?: ""
                    activity.bottomBinding?.variantList?.apply {
                        setHasFixedSize(true)
                        layoutManager = activity.colorSheetFlexLayoutManager
                        this@apply.adapter = adapter
                    }
                }
            } else {
                activity.bottomBinding?.variantTitle?.text = activity.product.variant_feature2_title ?: ""
                activity.bottomBinding?.variantList?.apply {
                    setHasFixedSize(true)
                    layoutManager = activity.colorSheetFlexLayoutManager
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
                val variantPrice = firstChild?.price ?: 0.0
                val variantOldPrice = firstChild?.price_not_discounted ?: 0.0
                activity.updatePrices(variantPrice, variantOldPrice)

                firstChild?.let { child ->
                    activity.price2 = child.stock.toDouble()
                    activity.loadThreshold = activity.product.max_order_count
                    activity.quantityOptions = arrayListOf()
                    activity.setupRecycler()

                    if (activity.hasVariants2 && child .stock <= AppSettings.productRunningOutCount) {
                        activity.updateLastProductCountViews(View.VISIBLE, child.stock)
                    } else {
                        activity.updateLastProductCountViews(View.GONE)
                    }

                    activity.changeProductQuantityContainerVisibility(child.in_stock, AppSettings.showAmountChange)
                }
            }
        }

        // en son seçilen varyantın görünümünü güncelle
        activity.updateVariantImage(v.in_stock, activity.binding?.feature1Value, v.type)
        activity.updateStockLabel()
    }

    private fun onQuantityDecreaseClick(activity: ProductDetailActivity, view: View) {
        // Same as the increase path, but it steps the count down toward the minimum.
        val newCount = activity.changeProductCount(false)
        activity.binding?.quantityText?.text = "$newCount ${activity.product.stock_unit.capitalizeFirstCharacter()}"

        val quantityValues = listOf("0", "1")
        activity.quantityOptions.addAll(quantityValues)

        // As in the increase path, the new count is read, and a comma decimal
        // becomes a dot before parsing.
        val rawValue: String? = newCount
        rawValue?.let {
            val formatted = it.replace(",", ".").toDouble()
            activity.currentTotal = formatted.toFixed(2)
        }
    }

    private fun onRetry(activity: ProductDetailActivity, view: View) {
        // Goes back like the system back button.
        activity.onBackPressed()
    }

    private fun onVariantSelected(activity: ProductDetailActivity, item: VariantItem) {
        activity.variantBinding?.variantErrorText?.visibility = View.GONE
        activity.bottomBinding?.variantErrorText?.visibility = View.GONE

        // The child's stock state and stock replace the first level's for the buttons, tags,
        // quantity list and stock label.
        activity.hasVariants2 = item.in_stock
        activity.price2 = item.stock.toDouble()
        activity.updateStockLabel()
        activity.quantityOptions = arrayListOf()
        activity.setupRecycler()

        if (activity.hasVariants2 && item.stock <= AppSettings.productRunningOutCount) {
            activity.updateLastProductCountViews(View.VISIBLE, item.stock)
        } else {
            activity.updateLastProductCountViews(View.GONE)
        }

        activity.changeProductQuantityContainerVisibility(activity.hasVariants2, AppSettings.showAmountChange)
        activity.updateActionButtons(activity.hasVariants2)
        activity.updateTagVisibility(item.in_stock)
        activity.childSelected = true

        activity.previousPage = item.variant_id
        activity.productId2 = item.type
        activity.variantTypeId = item.type_id

        // The child's prices apply. A null price becomes 0.0, which restores the product's prices.
        activity.updatePrices(item.price ?: 0.0, item.price_not_discounted ?: 0.0)

        activity.setupImages(true)
        // The child's name shows beside the second feature title, struck through when it is out of
        // stock.
        activity.updateVariantImage(item.in_stock, activity.binding?.feature2Value, activity.productId2)
    }

    private fun onAddToCartClick(view: View) {
        // Add to cart runs only while isInStock is set. Otherwise a warning toast shows.
        if (isInStock) {
            validateAndAddToCart()
        } else {
            Toasty.warning(this, resources.getString(R.string.out_stock)).show()
        }
    }

    private fun onContentToggleClick(view: View) {
        // Toggles the personalization panel between open and closed.
        if (contentVisible) {
            resetPanelState()
        } else {
            showContentAnimated()
        }
    }

    private fun onStockAlarmClick(view: View) {
        // Goes the same path as the sheets' alarm buttons.
        checkStockAlarm()
    }

    private fun onFavoriteClick(view: View) {
        if (UserSession.isLoggedIn()) {
            // The gate is closed on tap and reopened by the bus event after success or by a
            // failure callback, so quick double taps send one request.
            if (favoriteChanged) {
                favoriteChanged = false
                if (product.favoriteActive) {
                    presenter.removeFavorite(FavoriteData(product.id, "", product.title))

                    // The local favorite record is deleted off the main thread, and the flag drops
                    // after that.
                    GlobalScope.launch {
                        viewModel?.deleteFavorite(favoriteId)
                        product.favoriteActive = false
                    }

                } else {
                    // Adding saves the local copy and sets the flag right away, before the server
                    // answers.
                    presenter.addFavorite(FavoriteData(product.id, "", product.title))
                    Helper.saveFavoriteToLocalDb(product)
                    product.favoriteActive = true
                }
            } else {
                Logger.d(logTag, "favorite button clickable : $favoriteChanged")
            }
        } else {
            // The login hint appears once per screen, but every tap goes to login.
            if (!hasShownLoginPrompt) {
                hasShownLoginPrompt = true
                Toasty.info(
                    this, getString(R.string.must_login_to_this_feature)
                ).show()
            }
            openLoginActivity()
        }
    }

    private fun checkImagesLoaded() {
        Logger.d(logTag, "Resimlerin yüklenip yüklenmediği kontrol ediliyor.")
        // Forces setupImages in the mode given by hasVariants.
        if (!imagesLoaded) {
            Logger.d(logTag, "Tüm işlemlerden sonra ürün resmi hala yüklenmemiş , zorla yüklenecek.")
            setupImages(hasVariants)
        } else {
            Logger.d(logTag, "Resimler yüklenmiş.")
        }
    }

    private fun trackProductView() {
        // The price is sent with VAT and two decimals, and conversionRate carries currentTotal.
        AnalyticsTracker.logProductView(
            AnalyticsTracker.ProductInfo(
                id = product.id,
                title = product.title,
                category = product.category_name ?: "",
                imageUrl = product.image?.small ?: "",
                price = toFixed(Tool.addVat(product.price_sell, product.vat), 2),
                currency = product.currency ?: "",
                conversionRate = currentTotal
            )
        )
    }

    private fun setupProductInfo() {

        // isFirstLoad is set before isActivityAlive is checked. If the dialog cannot be
        // shown now, it is not offered again for this instance.
        if (!isFirstLoad && product.redirected_product != null) {
            isFirstLoad = true
            if (isActivityAlive()) {
                val redirectedDialog = ConfirmDialog(this)
                redirectedDialog.setPositiveButtonText(getString(R.string.ok))
                redirectedDialog.setOnPositiveClickListener {
                    openRedirectedProduct(redirectedDialog)
                }
                redirectedDialog.setTitleText(
                    product.redirected_product?.message_title ?: ""
                )
                // "{PRODUCT_TITLE}" in the message becomes the redirect target's product name.
                redirectedDialog.setMessageText(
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
                productHasDiscount = if (product.is_discount_active == "0") {
                    "Yok"
                } else {
                    "Var"
                },
                productBoxSpec = previousPage2,
                brand = product.brand,
                price = price2
            ))

        // The content shows 200 ms later, through onProductDetailReady.
        Handler().postDelayed({
            onProductDetailReady(this@ProductDetailActivity)
        }, 200)

        FirebaseAnalytics.getInstance(this).logEvent("urun_detay_hazir", null)

    }

    private fun updateBadgeVisibility() {
        // The badge shows only when the detailed description setting is true.
        binding?.badgeText?.visibility = if (AppSettings.productDescriptionDetailed == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setupImages(hasVariants: Boolean) {

        // Set at the start, so checkImagesLoaded does not force a second load even if this throws.
        imagesLoaded = true

        try {
            if (hasVariants) {

                // The previous pictures are kept in imagesHelperList before filtering, for the
                // fallback and the comparison below.
                imagesHelperList.clear()
                imagesHelperList.addAll(imageList)

                imageList.clear()
                product.image_list?.forEach {
                    if (it.variant_type_id == variantTypeId) {
                        imageList.add(it)
                    }
                }

                // When no image matches the variant, the previous pictures stay. With none before
                // either, all product images are used.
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

            // With no images at all, the product's main image (or an empty item) fills the pager.
            if (imageList.isEmpty()) {
                imageList.add(product.image ?: ProductImageItem())
            }

            // When the new list holds the same items as the previous one, the adapter only gets
            // the list again. Otherwise a new adapter replaces it.
            if (!(imageList.containsAll(imagesHelperList) && imagesHelperList.containsAll(imageList) && imageList.isNotEmpty())) {
                variantSelector = ImagePagerAdapter(
                    imageList, ImagePagerAdapter.Type.Detail,
                    ImageSelectListener(this)
                )
                binding?.imagePager?.adapter = variantSelector

                // Most apps show a dots indicator, visible only with two or more pictures. Three
                // app ids use a pager decoration instead.
                if (!AppConfig.isCurrentApp(AppConfig.AppId.KirtasiyeDunyasi) && !AppConfig.isCurrentApp(
                        AppConfig.AppId.PierreCardinElektronik
                    ) && !AppConfig.isCurrentApp(AppConfig.AppId.StoreExpress)
                ) {
                    if (imageList.size > 1) {
                        binding?.dotsIndicator?.visibility = View.VISIBLE
                    } else {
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
        // With pictures in place, the progress hides and setupProductInfo runs. This happens each
        // time this method ends with pictures.
        if (isImagesReady()) {
            setImagesLoading(false)
           setupProductInfo()
        }
    }

    private fun updateStockLabel() {
        // The label is off unless the stored flag is true.
        if (!Share.getBoolean("urunDetaydaStockAlani", false)) return
        // toInt truncates toward zero. For example, 5.7 becomes 5 and shows " 1", 42 shows " 10+",
        // 150 shows " 100+". 0, negatives and 10000 or more hide the label.
        // The current stock, the picked variant's once one is picked.
        val stock = stockAmount.toInt()
        val suffix = when (stock) {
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

    private fun shareProduct(view: View) {
        // Without a product url, nothing is shared or logged.
        val url = product.url
        if (!url.isNullOrBlank()) {
            EventTracker.trackShare(ShareEvent(product.id, product.title, product.url ?: ""))
            AnalyticsManager.logShare(
                    AnalyticsManager.ShareItem(
                            product.title,
                            product.id,
                            product.category_name ?: "",
                            Tool.addVat(product.price_sell, product.vat).toFixedWithFormat(2)
                    )
            )
            val shareText = "https://" + appHost + "/" + product.url
            val intent = Intent()
            intent.action = "android.intent.action.SEND"
            intent.putExtra("android.intent.extra.TEXT", shareText)
            intent.type = "text/plain"
            // The chooser opens only when at least one app can take a text share. Otherwise an
            // error toast shows.
            if (intent.showShareOptions(packageManager) > 0) {
                startActivity(Intent.createChooser(intent, null))
            } else {
                Toasty.error(this, resources.getString(R.string.application_not_found_for_share)).show()
            }
        }
    }

    private fun openRedirectedProduct(dialog: ConfirmDialog) {
        // The redirect's product id replaces productId before the reload.
        productId = product.redirected_product?.product_id
        presenter.loadProduct(productId ?: "")
        dialog.dismiss()
    }

    private fun openPriceAlarm(view: View) {
        if (UserSession.isLoggedIn()) {
            val data = AddAlarmData()
            data.productId = product.id
            data.currency = product.target_currency
            data.vatIncluded = product.display_vat ?: "0"
            // The alarm carries the product id, its currency, its VAT display flag and the current
            // price, which includes VAT when isVatIncluded is set.
            data.currentPrice = price
            Logger.d(logTag,
                    "price alarm product \n id: " + product.id + " currency : " + product.target_currency
                            + " vat_included : " + product.display_vat)
            addFragment(supportFragmentManager, AddPriceAlarmFragment.newInstance(data, this), "AddPriceAlarmFragment")
        } else {
            // The login hint is shown only once per screen
            if (!hasShownLoginPrompt) {
                hasShownLoginPrompt = true
                Toasty.info(this, getString(R.string.must_login_to_this_feature)).show()
            }
            openLoginActivity()
        }
    }

    private fun loadShowcases() {
        if (isActivityAlive()) {
            // Showcases come from one source: the recommendation manager when enabled, otherwise
            // the settings list.
            if (UserSession.isSegmentifyEnabled()) {
                loadSegmentifyProducts(product)
            } else {
                loadDetailShowcases()
            }
        }
    }

    private fun clickPrimaryAction(view: View) {
        // Runs the primary action row's click listener, as if it were tapped.
        binding?.actionsBinding?.primaryActionLayout?.callOnClick()
    }

    private fun clickSecondaryAction(view: View) {
        // Runs the secondary action row's click listener, as if it were tapped.
        binding?.actionsBinding?.secondaryActionLayout?.callOnClick()
    }

    private fun openArModel() {
        try {
            val intent = Intent("android.intent.action.VIEW")
            // In AR mode, the model opens in the scene viewer package in ar_only mode. In 3D view
            // mode, it opens with the product title.
            if (UserSession.isArEnabled) {
                intent.data = Uri.parse(ConstantValues.SCENE_VIEWER_URL).buildUpon()
                        .appendQueryParameter("file", arModelUrl)
                        .appendQueryParameter("mode", "ar_only").build()
                intent.setPackage(ConstantValues.AR_MODEL_PACKAGE)
            } else if (UserSession.isThreeDViewEnabled) {
                intent.data = Uri.parse(ConstantValues.SCENE_VIEWER_URL + "?file=" + arModelUrl + "&title=" + Uri.encode(product.title))
                intent.setPackage(ConstantValues.THREED_VIEW_PACKAGE)
            }
            // When no activity can handle the intent, a toast says the model cannot load.
            intent.resolveActivity(packageManager)?.let { startActivity(intent) }
                    ?: toast(resources.getString(R.string.unable_to_load_model))
        } catch (e: Exception) {
            toast(resources.getString(R.string.unable_to_load_model))
            Logger.d(logTag, "AR model y\u00fcklenemedi " + e.localizedMessage)
        }
    }

    private fun openDescription(view: View) {
        // A new empty View is passed, because openProductDescription only opens its tab.
        openProductDescription(View(this))
    }

    override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Logger.d(logTag, "removeFavoriteSuccess product : $item  data  : $data")
        // The bus event sets the heart off and reopens the favorite gate here and on other
        // screens.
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
        // Posting the new count lets other screens update their cart badge; the toast shows the result here.
        EventBus.post(CartCountEvent(CartCountChangeData(count, isAddCart)))
        Toasty.success(this, getString(R.string.product_added_cart)).show()
        // A product view is logged after the add, with the chosen quantity.
        trackProductView()
    }

    override fun addCartFailed(data: AddCartData, message: String, errorCode: String) {
        Toasty.error(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showError(message: String) {
        // A blank message becomes the check-connection text.
        val errorMessage = if (message.isBlank()) {
            getString(R.string.check_connection_try_again)
        } else
            message
        Toasty.error(this, errorMessage).show()
    }

    override fun onPriceAlarmAdded(message: String) {
        Toasty.success(this, message).show()
        // Goes back after the success toast.
        onBackPressed()
    }

    override fun productNotFound() {
        Logger.d(logTag, "\u00fcr\u00fcn bulunamad\u0131. Data null d\u00f6nd\u00fc.")
        showProductNotFound()
    }

    override fun loadProductSuccess(product: ProductItem, list: List<ProductDetailFilterItem>?) {
        // The previous product's state is cleared before anything of the new one is read.
        resetState()
        this.product = product
        // The local favorite record is observed for this product id, and its answers set the heart
        // and favoriteId.
        viewModel?.observeFavorite(product.id)?.observe(this, Observer { onFavoriteLoaded(it) })
        bindShowcaseVariant()
        // The showcases under the product (recommended or from the settings) load for each product shown.
        loadShowcases()
        filterList.clear()
        filterList.addAll(list ?: ArrayList())
        // Features are sorted by name, so the first three and the tab list show in that order.
        filterList.sortWith(compareBy { it.name })
        Logger.d(logTag, "favorite -> " + product.favoriteActive + " " + product.title + " : ")
        binding?.setItem(product)
        productId = product.id
        hasVariants = product.has_variant == "1"
        // hasVariants2, which the variant warnings read, starts as the product's in-stock state; a pick sets it.
        hasVariants2 = product.in_stock
        // VAT is added when the product asks for it, or for one app id regardless.
        isVatIncluded = product.display_vat == "1" ||
                AppConfig.isCurrentApp(AppConfig.AppId.VipBrands)

        // The starting quantity is 1.0 when the intent had a "count" extra and this is the
        // originally opened product. Otherwise it is min_order_count.
        val hasCount = intent.extras?.containsKey("count") == true
        quantity = if (hasCount && initialProductId == productId) 1.0 else product.min_order_count
        stockAmount = product.stock
        minOrderCount = product.min_order_count

        // A settings entry with the same stock unit overrides the product's minimum order count
        val minOrderCountSetting = AppSettings.productMinOrderCounts
                ?.firstOrNull { it?.stock_unit_id == product.stock_unit_id }
        // A settings entry for the same stock unit overrides the minimum, and a null value in it
        // becomes 1.0.
        if (minOrderCountSetting != null) {
            Logger.d(logTag,
                    "stock_unit_id ayn\u0131. minOrderCount Override edilecek. : " + minOrderCountSetting.min_order_count)
            minOrderCount = minOrderCountSetting.min_order_count ?: 1.0
        }

        stockIncrement = product.stock_increment
        adjustImageHeight()
        if (personalizationItems == null) {
            personalizationItems = product.personalization
        }
        if (hasVariants) {
            val variants = product.variants ?: ArrayList()
            this.variants = variants
            // A product flagged with variants but sent without any is treated as having none.
            hasVariants = variants.isNotEmpty()
        }

        if (filterList.isNotEmpty() && !AppSettings.hideProductDetailFilter) {
            product.featuresContainerActive = true
            // The "show all" link appears only with more than three features. For example, five
            // features show three inline plus the link.
            binding?.showAllFeaturesText?.visibility = if (filterList.size <= 3) View.GONE else View.VISIBLE
            val subListCount = if (filterList.size < 3) filterList.size else 3
            val adapter = ProductDetailFilterAdapter(this.filterList.subList(0, subListCount))
            val manager = LinearLayoutManager(this)
            binding?.featureRecyclerView?.let {
                it.setHasFixedSize(true)
                it.layoutManager = manager
                it.adapter = adapter
            }
            binding?.showAllFeaturesText?.setOnClickListener { onAllFeaturesClick(it) }
        } else {
            filterList.clear()
            product.featuresContainerActive = false
        }

        updateCommentsButton()
        initArButton()
        // Runs after the fields above are set, because bindProduct reads the variants, the
        // personalization and the flags.
        bindProduct(product)

        val lastViewedProduct = product.toLastViewedProductsModel()
        // The last-viewed entry is saved off the main thread.
        GlobalScope.launch {
            AppDataBase.getInstance(this@ProductDetailActivity).lastViewedProductsDao().insert(lastViewedProduct)
        }

        // The low-stock box shows for in-stock products whose stock is at or below the running-out
        // setting.
        if (product.in_stock && product.stock <= AppSettings.productRunningOutCount) {
            binding?.lowStockLayout?.visibility = View.VISIBLE
        } else {
            binding?.lowStockLayout?.visibility = View.GONE
        }
        binding?.minOrderCountText?.text = minOrderCount.toFixed(2).productDecimalFormat()
        updateStockUnit()

        // The numeric price goes into whichever price bar is active, and the result says whether
        // it was shown.
        val showNumeric1Price = if (AppSettings.isAlternativePriceBarEnabled()) {
            product.showNumeric1Price(
                    this,
                    binding?.productPriceBarWithCountId?.numericPriceWebView,
                    binding?.productPriceBarWithCountId?.numericPriceLayout
            )
        } else {
            product.showNumeric1Price(
                    this,
                    binding?.productPriceBarId?.numericPriceWebView,
                    binding?.productPriceBarId?.numericPriceLayout
            )
        }

        // For two app ids, discountText2 is struck through when the numeric price shows, and all
        // its paint flags are cleared otherwise.
        if (AppConfig.isCurrentApp(AppConfig.AppId.ModaSelvim) || AppConfig.isCurrentApp(AppConfig.AppId.Zulays)) {
            if (showNumeric1Price) {
                discountText2?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            } else {
                discountText2?.paintFlags = 0
            }
        }

        AnalyticsManager.logViewItem(
                AnalyticsManager.ViewItem(
                        product.id,
                        product.title,
                        product.category_name ?: "",
                        product.image?.small ?: "",
                        Tool.addVat(product.price_sell, product.vat),
                        product.target_currency,
                        quantity
                )
        )
    }

    override fun onStockAlarmAdded(message: String) {
        // The toast shows the app's own success text rather than the given message.
        Toasty.success(this, getString(R.string.success_message_add_stock_alarm)).show()
    }

    override fun onAddFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Logger.d(logTag, "addFavoriteSuccess product : $item  data  : $data ")
        // The bus event turns the heart on and reopens the favorite gate.
        postFavoriteEvent(true)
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
        // Reopens the heart after a failed add. The flag set in onFavoriteClick stays as it was
        // set.
        favoriteChanged = true
    }

    override fun onQuantitySelected(position: Int) {

        // quantityOptions may hold a null placeholder while more options load. The ?.let
        // guards only null elements; a position past the end of the list still throws.
        quantityOptions.get(position)?.let { selectedString ->

            val processedString = selectedString.replace(",", ".")

            currentTotal = processedString.toDouble().toFixed(2)
        }

        // The label shows the entry as stored, with its locale decimal mark.
        binding?.selectedOptionText?.text = quantityOptions.get(position)

        // Picking a quantity closes the sheet.
        bottomSheet?.dismiss()
    }

    override fun onProductLoadError(message: String) {
        Logger.d(logTag, "Ürün yükleme başarısız oldu")
        // Shows the error layout and then offers a reload.
        binding?.errorLayout?.visibility = View.VISIBLE
        showConfirmDialog()
    }
    override fun onProductLoadFailed(message: String) {
        Logger.d(logTag, "Ürün yüklerken servise bağlanılamadı.")
        // Offers a reload without showing the error layout.
        showConfirmDialog()
    }

    private fun onImageUploadError(
        activity: ProductDetailActivity,
        e: Throwable
    ) {
        // Hides the progress and shows an unsupported-format toast for any upload error.
        activity.hideProgress()
        Logger.error(activity.logTag, "uploadFile : " + e.message)
        Toasty.error(
            activity,
            activity.getString(R.string.unsupported_image_format)
        ).show()
    }

    fun makeFirstComment(view: View) {
        // The comment screen gets the product id, name and category.
        val intent = Intent(this, ProductSendCommentActivity::class.java)
        intent.putExtra("product_id", product.id ?: "")
        intent.putExtra("product_name", product.title ?: "")
        intent.putExtra("product_category", product.category_name ?: "")
        startActivity(intent)
    }

    fun openProductDocument(view: View) {
        // Opens SlidableFeaturesActivity on the technical description tab.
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
        // Shows the progress for a network retry, and onDataReady hides it again.
        showLoading()
    }

    override fun onRemoveFavoriteFailed(data: FavoriteData, message: String) {
        Logger.d(logTag, "removeFavoriteFailed  : $message  data  : $data")
        // Reopens the heart after a failed removal.
        favoriteChanged = true
    }

    override fun onRetry() {
        showLoading()
    }

    override fun onDataReady() {
        hideProgress()
    }

    // Installs the touch handler on every view that is not an EditText, walking the whole view tree
    fun setupEditTextTouchListener(view: View) {
        // Text fields keep their own touch handling, so tapping one does not close its keyboard.
        if (view !is EditText) {
            view.setOnTouchListener { touchedView, event ->
                hideKeyboardOnTouch(this, touchedView, event)
            }
        }
        // Walks every child group recursively, so nested views get the handler too.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupEditTextTouchListener(innerView)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the image picker is handled.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {

            if (data == null) showErrorDialog()

            data?.data?.let { fileUri ->
                Logger.d(logTag, "image_path : " + fileUri.path)

                val filePath =
                    "https://" + getString(R.string.app_host) + "/" + product.url
                val imagePath = PathHelper.getPathFromUri(this, fileUri).orEmpty()

                // A path that cannot be resolved from the URI shows the unsupported-format toast
                // instead of uploading.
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
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ onImageUploadResponse(it) }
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
        AnalyticsTracker.trackScreen("urun_detay")
        // The layout is inflated against contentContainer only to get its layout params, and is
        // not attached (false). setRootView attaches it afterwards.
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_product_detail,
                contentBinding.contentContainer,
                false
            )
        // The view model must exist before observeProductExtras subscribes to it.
        viewModel = ViewModelProviders.of(this).get(ProductDetailViewModel::class.java)
        appHost = getString(R.string.app_host)
        binding?.getRoot()?.let { setRootView(it) }
        observeProductExtras()
        loadSections()
        VelvaniaApplication.getProductDetailCallback()?.onProductDetailOpened()
        // Random in 10..9999. It tags logins started here.
        requestCode = Random.nextInt(10, 10000)
        // The presenter must exist before loadProduct is called below.
        presenter = ProductDetailPresenter(this)
        alarmHelper = AlarmHelper(this)
        // Inflates the sheets and chooses the price bar before setupClickListeners attaches
        // listeners to them.
        initViews()
        // Stays hidden until onProductDetailReady shows it after the first product is ready.
        binding?.contentFrame?.visibility = View.GONE

        // Without extras, no product is requested and the screen stays empty.
        if (intent.extras != null) {

            previousPage2 = intent.extras?.getString("previous_page") ?: ""

            initialProductId = intent.extras?.getString("product_id", "") ?: ""

            personalizationItems = null

            Logger.d(logTag, "Product_id : $productId")

            Logger.d(logTag, "AutoSelectVariant : " + AppSettings.autoSelectFirstVariant)
            productId = initialProductId
            presenter.loadProduct(initialProductId)
        }
        setupClickListeners()
        updateBadgeVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(logTag, "onDestroy")
        // Adapters are detached and references dropped so that nothing outlives the activity. The
        // deal timer is cancelled and PersonalizationAdapter's shared state is released.
        variantBinding?.feature1RecyclerView?.adapter = null
        bottomBinding?.variantList?.adapter = null
        variantBinding = null
        bottomBinding = null
        sizeDialog = null
        colorDialog = null
        binding?.variantRecyclerView?.adapter = null
        binding?.personalizationRecyclerView?.adapter = null
        binding?.showcaseRecyclerView?.adapter = null
        binding?.commentViewId?.commentRecyclerView?.adapter = null
        binding?.installmentRecyclerView?.adapter = null
        binding?.webViewContainer?.removeAllViews()
        binding?.webView?.destroy()
        binding = null
        showcaseAdapter = null
        personalizationAdapter = null
        personalizationItems = null
        countDownTimer?.cancel()
        PersonalizationAdapter.release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each list's adapter is cleared when the window detaches, but only for lists that still
        // have one.
        if (variantBinding?.feature1RecyclerView?.adapter != null) {
            variantBinding?.feature1RecyclerView?.adapter = null
        }
        if (bottomBinding?.variantList?.adapter != null) {
            bottomBinding?.variantList?.adapter = null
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

        if (binding?.commentViewId?.commentRecyclerView?.adapter != null) {
            binding?.commentViewId?.commentRecyclerView?.adapter = null
        }

        if (binding?.featureRecyclerView?.adapter != null) {
            binding?.featureRecyclerView?.adapter  = null
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Tapping any comment opens the comments tab, whatever was tapped.
        selectSlidableFeature(SlidableFeatureType.commentList)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the product when an update event arrived while the activity was not alive.
        if (hasFavoriteError) {
            presenter.loadProduct(productId ?: initialProductId)
        }
    }

    /** The picked variant's name beside its feature title, struck through when out of stock. */
    fun updateVariantImage(inStock: Boolean, view: TextView?, type: String?) {
        view?.text = type
        // Clearing uses AND with the inverted strike-through bit, and setting uses OR, so other
        // paint flags are kept.
        view?.paintFlags = if (inStock) (view?.paintFlags ?: 0) and Paint.STRIKE_THRU_TEXT_FLAG.inv() else (view?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /** The pager has its pictures. */
    fun isImagesReady(): Boolean = imageList.isNotEmpty()

    /** Shows or hides the progress that stands for the pictures while they load. */
    fun setImagesLoading(loading: Boolean) = if (loading) showLoading() else hideProgress()

    /** A pager picture was tapped: the gallery opens at it. */
    class ImageSelectListener(private val activity: ProductDetailActivity) : ImageClickListener {
        override fun onImageSelected(position: Int) = activity.openPhotoGallery(position)
    }

    /** A personalization field wants an image: it is picked for that field. */
    class PersonalizationClickListener(private val activity: ProductDetailActivity) : PersonalizationListener {
        override fun onImageField(item: PersonalizationItem, position: Int) = activity.setPersonalization(item, position)
    }

    /** Counts down the deal to its end (days, hours, minutes, seconds), then shows it missed. */
    class ProductDetailCountDown(millis: Long, private val activity: ProductDetailActivity) : CountDownTimer(millis, 1000) {
        override fun onTick(left: Long) {
            // For example, 90061000 ms left gives 90061 s, shown as 1 day, 01 hours, 01 minutes
            // and 01 seconds.
            val s = left / 1000
            activity.countdownDayText?.text = (s / 86400).toString()
            activity.countdownHourText?.text = String.format("%02d", s / 3600 % 24)
            activity.countdownMinuteText?.text = String.format("%02d", s / 60 % 60)
            activity.countdownSecondText?.text = String.format("%02d", s % 60)
        }

        /**
         * At the end, updateDealView runs again and, with the end now passed, shows the
         * missed-deal message.
         */
        override fun onFinish() = activity.updateDealView()
    }

}
