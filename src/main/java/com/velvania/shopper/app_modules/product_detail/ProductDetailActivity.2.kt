package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppConfig
import com.velvania.shopper.AppSettings
import com.velvania.shopper.core.base.BaseActivity
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.getDimension
import com.velvania.shopper.util.preparePriceText

class ProductDetailActivity : BaseActivity(), ProductDetailView,
    AlarmListener, AlarmCallback, BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {

    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private fun updatePriceViews() {
        // Prefer the sell-price view's context and fall back to the content layout, so a price can
        // be formatted before discountText2 is bound.
        val ctx = if (discountText2 != null) discountText2!!.context else requireBinding().contentLayout.context
        // Written as a negation rather than price < buyPrice, so a NaN price or buyPrice also
        // enters the discount branch. Any flag value other than "0" counts as discount display
        // enabled.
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
                // For a rate of 20 this gives "%20" on the first line and the discount label on
                // the second.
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

            // The Pelagos app strikes through price_not_discounted, and only when it exceeds
            // price_sell. Every other app strikes through buyPrice.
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
            // The strike flag is OR-ed in even if the view was just hidden, so it is already set
            // when the view is shown again.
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
        // When is_display_product is "1" the sell price is never formatted and the views receive
        // an empty text.
        var sellPriceValueStr = ""
        if (product.is_display_product != "1") {
            sellPriceValueStr = preparePriceText(price, product.target_currency, isArEnabled, ctx)
        }
        // With a credit card discount, show both the cash-on-delivery and the card price
        if ((AppSettings.creditCardSpecialDiscount ?: 0.0) > 0) {
            // The percentage comes off the sell price: price 200 with a 5 discount gives 200 - 200
            // * 5 / 100 = 190.
            val creditCardPrice =
                price - price * (AppSettings.creditCardSpecialDiscount ?: 0.0) / 100
            val ccPriceValueStr =
                preparePriceText(creditCardPrice, product.target_currency, false, ctx)
            // Two lines are needed for the COD and CC rows. The old-price views are hidden so they
            // do not crowd the two-line price.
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
            // The flags overload of Html.fromHtml exists only from API 24 (N), so older devices
            // use the single-argument form.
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

    companion object {
        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // A blank id or "0" yields no intent, so callers must handle null before starting the
            // activity.
            if (productId.isNullOrBlank() || productId == "0") return null

            val temp = Intent(context, ProductDetailActivity::class.java)
            temp.putExtra("product_id", productId)
            temp.putExtra("previous_page", previousPage)
            return temp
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
            // showcaseItemIndex must be a valid index into showcaseItems, or this throws before
            // anything is marked.
            Logger.d(
                activity.logTag,
                "response sorunlu geldi. Bu showcase nesnesi gizlenecek. " + activity.showcaseItems[showcaseItemIndex].toString()
            )
            // The failed item is still marked ready with whatever its list already holds, so the
            // adapter does not keep waiting on it.
            activity.showcaseItems[showcaseItemIndex].isReady = true
            activity.showcaseAdapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun getPrice(activity: ProductDetailActivity): Double {
            return activity.price
        }

        @JvmStatic
        private fun addGalleryItems(
            activity: ProductDetailActivity,
            showCaseItemIndex: Int,
            galleryResponseItem: ProductGalleryResponseItem?
        ) {
            // A null response still marks the item ready and adds nothing.
            activity.showcaseItems[showCaseItemIndex].isReady = true
            val list = activity.showcaseItems[showCaseItemIndex].list
            // Items are appended, not replaced, so the same response delivered twice duplicates
            // entries. The product being viewed is filtered out of its own showcase.
            list.addAll(
                (galleryResponseItem?.data ?: ArrayList<ProductItem>()).filter {
                    it.id != activity.product.id
                }
            )
            activity.showcaseAdapter?.notifyDataSetChanged()
        }
    }

    private val horizontalLayoutManager: LinearLayoutManager
    private val gridLayoutManager: LinearLayoutManager
    private val flexLayoutManager: FlexboxLayoutManager

    private var initialProductId: String? = null
    private var variantBinding: ProductDetailTopBinding? = null
    private var binding: ProductDetailBinding? = null
    private var bottomBinding: PriceBinding? = null

    private var price = 0.0 // sell price
    private var buyPrice = 0.0
    private var price2 = 0.0

    private var priceText: TextView? = null
    private var discountText: TextView? = null // main discount text
    private val logTag = ""

    private var discountText2: TextView? = null

    private var isArEnabled = false
    private val showcaseItems: ArrayList<ProductDetailShowcaseModel> = ArrayList()
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var hasFeature2Images = false
    private var bottomSheetShown = false

    private lateinit var product: ProductItem

    /**
     * Does nothing if binding or tagTv is null. An unmatched position hides the tag, and
     * constraints are still re-applied.
     */
    private fun applyBadgePosition(position: TagPosition, tagTv: View?) {

        binding?.let {
            if (tagTv != null) {
                tagTv.visibility = View.VISIBLE
                val dynamicRobotContainer: ConstraintLayout = it.tagContainer
                // Cloning keeps the container's existing constraints, so only the tag's anchors
                // change.
                val constraintSet = ConstraintSet()
                constraintSet.clone(dynamicRobotContainer)
                Logger.d(logTag, "position position position position -> $position")
                val targetId = it.tagContainer.id
                when (position) {
                    TagPosition.right_top -> {
                        constraintSet.connect(tagTv.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
                        // The top positions sit getDimension(50f) below the container's top
                        // instead of flush with it.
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
                    // The "_up" positions anchor exactly like their plain bottom counterparts.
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
                // The connections stay in the ConstraintSet until this call writes them to the
                // layout.
                constraintSet.applyTo(it.tagContainer)
            }
        }

    }

}
