package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.UserSession
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.custom_views.ConfirmDialog
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.FavoriteChangeEvent
import com.velvania.shopper.events.LoginEvent
import com.velvania.shopper.events.UpdateEvent
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.ui.base.BaseActivity
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.setClickChangeIcon
import com.velvania.shopper.util.extensions.alertDialog
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class ProductDetailActivity : BaseActivity(), ProductDetailCallback, AlarmListener, AlarmCallback,
    BaseQuickAdapter.OnItemClickListener, ProductItemAdapter.ProductItemAdapterListener {

    private val LOG_TAG: String = ProductDetailActivity::class.java.simpleName

    private var productId: String? = null
    private var previousPage: String? = null

    private var binding: ProductDetailBinding? = null
    private lateinit var product: ProductItem

    private lateinit var presenter: IProductDetailPresenter
    private var requestCode = 0
    private var favoriteChanged = false

    private var isExpanded = false
    private var isArEnabled = false

    private var favoriteHelper: FavoriteHelper? = null

    private var countDownTimer: CountDownTimer? = null

    private lateinit var flexLayoutManager: FlexboxLayoutManager

    private var hasFeature2Images = false

    private var bottomSheetShown = false

    private var variantBinding: ProductDetailTopBinding? = null
    private var bottomBinding: PriceBinding? = null
    private var quantityOptions: ArrayList<String>? = null

    private var quantity: Int = 0
    private var currentTotal: Double = 0.0
    private var price: Double = 0.0
    private var price2: Double = 0.0
    private var buyPrice: Double = 0.0
    private var contentVisible = false

    private var variants: MutableList<VariantItem>? = null
    private var feature1Selected = false
    private var childSelected = false
    private var variantSelector: VariantSelector? = null
    private var hasVariants = false

    private var hasPersonalization = false
    private var personalizationAdapter: PersonalizationAdapter? = null
    private var personalizationItems: MutableList<PersonalizationItem>? = null

    /**
     * Events are observed on the io scheduler, so handleDeliveryAddressUpdate runs off the main
     * thread.
     */
    private fun subscribeUpdateEvents(): Disposable =
        EventBus.listen(UpdateEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { event -> handleDeliveryAddressUpdate(this, event) }

    /**
     * Detay'da favori durumunu günceller.
     */
    private fun onFavoriteChanged(event: FavoriteChangeEvent) {
        product.setFavoriteActive(event.isActive)
        favoriteChanged = true
        Logger.d(LOG_TAG, "FavoriteChangeRxDetail Favorite State Change on Detail${event.productId} Favorite -> ${event.isActive}")
    }

    /**
     * Sepete ekle'ye basıldığında varyant ve kişiselleştirme seçimlerini kontrol eder;
     * eksik yoksa sepete ekler, eksik varsa uyarı gösterip ilgili panele kaydırır.
     */
    private fun validateAndAddToCart() {

        // Login is checked before any variant or personalization check, so a logged-out user is
        // sent to login without seeing selection warnings.
        if (!UserSession.isLoggedIn()) {
            openLoginActivity()
            return
        }

        // ---- Ne varyant ne personalization ----
        if (!hasVariants && !hasPersonalization) {
            sendAddToCart()
            return
        }

        //  Sadece varyant
        if (hasVariants && !hasPersonalization) {
            if (feature1Selected && childSelected) {
                sendAddToCart()
            } else {
                bottomSheetShown = true
                // A missing first feature opens the detail sheet whether or not the child is also
                // missing. Only a missing child alone opens the quick-buy sheet.
                when {
                    !feature1Selected && !childSelected -> bindDetailSheet()
                    !feature1Selected -> bindDetailSheet()
                    !childSelected -> bindQuickBuySheet()
                }
                // Scroll target is the combined height of N0 and A0. A missing binding or view
                // counts as 0.
                animateScrollTo((binding?.N0?.height ?: 0) + (binding?.A0?.height ?: 0))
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
                animateScrollTo(
                    (binding?.N0?.height ?: 0) + (binding?.A0?.height ?: 0) +
                            (binding?.a0?.height ?: 0) + (binding?.e0?.height ?: 0)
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
                (binding?.A0?.height ?: 0) + (binding?.a0?.height ?: 0) +
                        (binding?.e0?.height ?: 0) + (binding?.N0?.height ?: 0)
            )
            Logger.d(LOG_TAG, "Yükseklikler : ${binding?.A0?.height ?: 0}  ${binding?.a0?.height ?: 0}  ${binding?.e0?.height ?: 0}  ${binding?.N0?.height ?: 0}")
            return
        }
        // İkisi birden: varyant seçilmedi, personalization tamam
        if (PersonalizationAdapter.isValid()) {
            Toasty.warning(this, getString(R.string.must_select_variant), Toast.LENGTH_SHORT)
                .show()
            animateScrollTo(binding?.A0?.height ?: 0)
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
            animateScrollTo(binding?.A0?.height ?: 0)
        }
    }

    private fun sendAddToCart() {
        // The personalization payload is sent only when the form also validates. Otherwise the
        // plain cart request is sent.
        if (hasPersonalization && PersonalizationAdapter.isValid()) {
            val obj = JSONObject()
            val array = personalizationAdapter?.getFormData()
            // If put() throws, the exception is only printed and obj is still sent, possibly
            // without form_id or data.
            try {
                obj.put("form_id", product.personalization_id)
                obj.put("data", array)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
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
        // Observed on the main thread because the handler updates views and shows a dialog.
        return EventBus.listen(LoginEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> onLoginEvent(event) }
    }

    private fun onLoginEvent(event: LoginEvent) {
        // Price visibility is refreshed on every login event, before the requestCode filter, when
        // dealer mode is forced or prices are hidden without login.
        if (AppSettings.instance.getForceDealer() == true || AppSettings.instance.getHidePricesIfNoLogin() == true) {
            updateVisibility()
            Logger.d(LOG_TAG, "rx fiyatlar gizlenecek.")
        }
        // The welcome dialog is shown only for this screen's requestCode, a successful login and a
        // pending-login flag.
        if (event.requestCode != requestCode) return
        if (!event.login) return

        val prefs = UserSession
        if (!prefs.isLoginPending()) return

        // The flag is cleared before the dialog is shown, so a repeated event does not open a
        // second dialog.
        prefs.setLoginPending(false)

        val dialog = ConfirmDialog(this)
        dialog.setPositiveText(getString(R.string.go_on))
        dialog.setOnPositive { dismissDialog(dialog) }
        dialog.setTitleText(getString(R.string.successful))
        dialog.setMessageText("${getString(R.string.welcome)} ${prefs.getUserName()}")
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun resolveTemplateValue(fieldName: String): String {
        // A name without "$" is returned unchanged. For example, "brand_id" stays "brand_id",
        // while "$brand_id" yields product.brand_id.
        if (!fieldName.contains("$")) return fieldName
        // Every "$" is removed, so "$category_id$" also resolves to category_id.
        val key = fieldName.replace("$", "")
        val resolved: String? = when (key) {
            "related_products_ids1" -> product.related_products_ids1
            "related_products_ids2" -> product.related_products_ids2
            "related_products_ids3" -> product.related_products_ids3
            "category_id" -> product.category_id
            "brand_id" -> product.brand_id
            else -> null
        }
        // An unknown key or a null product field yields an empty string.
        return resolved ?: ""
    }

    private fun applyPrices(rawPrice: Double, rawPrice2: Double, rawBuyPrice: Double) {
        // When expanded, VAT is added to the price and isArEnabled is turned off. Otherwise the
        // raw price is kept and isArEnabled is turned on.
        if (isExpanded) {
            price = Tool.addVat(rawPrice, product.vat)
            isArEnabled = false
        } else {
            price = rawPrice
            isArEnabled = true
        }
        // A zero buy price leaves the previous buyPrice unchanged.
        if (rawBuyPrice != 0.0) buyPrice = Tool.addVat(rawBuyPrice, product.vat)
    }

    private fun applyStockOutStyle() {
        val param = AppSettings.instance.getStockOutTag()
        val stockOutColor = param?.color

        // The stroke is reset first and restored to 2 only when no stock-out color is configured,
        // so the label keeps an outline.
        variantBinding?.O?.strokeWidth = 0
        bottomBinding?.O?.strokeWidth = 0
        variantBinding?.O?.setTextColor(Color.WHITE)
        bottomBinding?.O?.setTextColor(Color.WHITE)
        stockOutColor?.let {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            variantBinding?.O?.setBackgroundColor(Color.parseColor(stockOutColor.addSharp()))
            bottomBinding?.O?.setBackgroundColor(Color.parseColor(stockOutColor.addSharp()))
        } ?: run {
            variantBinding?.O?.strokeWidth = 2
            bottomBinding?.O?.strokeWidth = 2
        }
    }

    private fun showVariantSelection(
        isVisible: Boolean,
        products: MutableList<VariantItem>?,
        btn: TextView?,
        feature2: LinearLayout?,
        feature1: RecyclerView?
    ) {
        if (!isVisible) {
            feature1?.setVisibility(View.GONE)
            var buttonText = resources.getString(R.string.select) + " ("

            products?.let {
                // With 5 or fewer items, every non-empty type is listed and the last one closes
                // the parenthesis. With more than 5, indices 0 to 2 are listed, and index 3 adds
                // its type plus the "and + N option)" suffix, where N = size - 5. For example, 7
                // items give three types, the fourth, and "+ 2".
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
                                buttonText += "${products[j].type}, ${resources.getString(R.string.and)} + ${products.size - 5} ${
                                    resources.getString(
                                        R.string.option
                                    )
                                })"
                            }
                        }
                    }
                }
                // The label is kept once a child is selected, so the chosen value is not
                // overwritten by the summary.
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
        // The layout animation is assigned before T0 becomes visible, so it plays when the content
        // appears.
        binding?.T0?.setLayoutAnimation(controller)
        binding?.T0?.setVisibility(View.VISIBLE)
        binding?.w1?.setVisibility(View.INVISIBLE)
        contentVisible = true
        binding?.m0?.setClickChangeIcon(true)
    }

    private fun setViewsVisibility(shareVisibility: Int, priceVisibility: Int) {
        binding?.S?.root?.visibility = shareVisibility
        binding?.o0?.visibility = priceVisibility
    }

    private fun startCountDown(countDown: Long) {
        countDownTimer = ProductDetailCountDown(countDown, this).start()
    }

    private fun showConfirmDialog() {
        // Errors are cleared before the dialog opens. deleteItem runs only from the dialog's
        // confirm action.
        clearErrors()
        this.alertDialog(getDialogMessage()) {
            presenter.deleteItem(previousPage ?: "")
        }
    }

    private fun dismissDialog(dialog: ConfirmDialog) {
        dialog.dismiss()
    }

    interface PriceListener {
        fun onPriceChanged(earned: Double)
    }

    companion object {
        fun newIntent(context: Context, productId: String, previousPage: String): Intent? {
            // Returns null for a blank id or "0", so callers must handle a missing Intent.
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
}
