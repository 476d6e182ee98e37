package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.app_modules.alarm.AlarmCallback
import com.velvania.shopper.app_modules.alarm.AlarmListener
import com.velvania.shopper.app_modules.product_detail.adapter.ProductItemAdapter
import com.velvania.shopper.binding.PriceBinding
import com.velvania.shopper.binding.ProductDetailBinding
import com.velvania.shopper.binding.ProductDetailTopBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.ui.base.BaseActivity

class ProductDetailActivity : BaseActivity(),
    ProductDetailListener,
    AlarmListener,
    AlarmCallback,
    BaseQuickAdapter.OnItemClickListener,
    ProductItemAdapter.ProductItemAdapterListener {

    companion object {
        private fun showVariantError(activity: ProductDetailActivity,selectVariantErrorSpecificKeyword: String,view: View) {
            // Typed as CharSequence so both this resource text and the String built by replace()
            // can be assigned to it.
            var text = activity.resources.getText(R.string.must_select_variant) as CharSequence

            if (AppSettings.isVariantWarningIncludesTitle())
            {
                // With nothing chosen, the warning names the first feature. Once the first feature
                // is chosen, the check below names the second one. The two checks never both
                // apply. An empty title keeps the generic text.
                if (!activity.feature1Selected && !activity.childSelected) {
                    if (!activity.product.variant_feature1_title.isNullOrEmpty()) {
                        // Every occurrence of the keyword is replaced, case-sensitively
                        // (ignoreCase = false).
                        text = activity.resources.getText(R.string.must_select_variant_with_title).toString()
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

            // The text is set before deciding visibility. The out-of-stock branch below overwrites
            // it.
            activity.variantBinding?.variantErrorText?.text = text
            if (activity.hasVariants2) {
                if (activity.bottomSheetShown) {
                    // With the sheet open and both selections made, the sheet closes before the
                    // cart is validated, so the error path is skipped.
                    if (activity.feature1Selected && activity.childSelected) {
                        activity.sizeDialog?.dismiss()
                        activity.validateAndAddToCart()
                    } else if (!activity.feature1Selected) {
                        activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                    } else {
                        // The first feature is chosen but the child is not. The size sheet is
                        // closed without showing the error.
                        activity.sizeDialog?.dismiss()
                    }
                } else {
                    if (!activity.feature1Selected) {
                        activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                    } else {
                        activity.sizeDialog?.dismiss()
                    }
                }
            } else {
                // Without hasVariants2 the error is always shown and always reads out of stock,
                // whatever the selections are.
                activity.variantBinding?.variantErrorText?.visibility = View.VISIBLE
                activity.variantBinding?.variantErrorText?.text = activity.resources.getText(R.string.out_stock)
            }
        }

        /**
         * Clears bottomSheetShown so the next error check takes the sheet-closed branch.
         */
        private fun onVariantErrorDismiss(activity: ProductDetailActivity,view: View) {
            activity.variantBinding?.variantErrorText?.visibility = View.GONE
            activity.bottomSheetShown = false
            activity.sizeDialog?.dismiss()
        }

        private fun showSecondaryVariantError(activity: ProductDetailActivity,selectVariantErrorSpecificKeyword: String,view: View) {

            var text = activity.resources.getText(R.string.must_select_variant) as CharSequence
            if (AppSettings.isVariantWarningIncludesTitle()) {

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

            // Same flow as showVariantError, but on bottomBinding and colorDialog. Here the
            // missing child selection is the one that shows the error.
            if (activity.hasVariants2) {
                if (activity.bottomSheetShown) {
                    if (activity.feature1Selected && activity.childSelected) {
                        activity.colorDialog?.dismiss()
                        activity.validateAndAddToCart()
                    } else if (!activity.childSelected) {
                        activity.bottomBinding?.variantErrorText?.visibility = View.VISIBLE
                    }
                } else {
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

        fun createIntent(context: Context, productId: String, previousPage: String): Intent? {
            // Blank ids and "0" are rejected. Callers get null instead of an Intent and must not
            // start the activity in that case.
            if (productId.isNotBlank() && productId != "0") {
                val intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("product_id", productId)
                intent.putExtra("previous_page", previousPage)
                return intent
            } else {
                return null
            }
        }
    }

    private var hasFeature1Images = false
    private var hasFeature2Images = false

    // Images are shown only when the setting allows it and every variant has an image
    private fun updateImageFlags(variants: List<VariantItem>?, feature: Int) {

        // Null or empty variant lists count as having images, because all() on an empty list is
        // true. A setting of null allows photos; only an explicit false disables them.
        val hasImages = variants?.all {
            AppSettings.getVariantAsPhoto() != false && !it.type_image.isNullOrEmpty()
        } ?: true


        if (feature == 1) {
            hasFeature1Images = hasImages

        } else {
            hasFeature2Images = hasImages
        }

    }

    private fun hideSubtitle() {
        // The text is cleared as well as hidden, so stale text does not reappear if the view is
        // shown again.
        binding?.subtitleText?.text = ""
        binding?.subtitleText?.gone()
     }


    interface PriceListener {
        fun onPriceChanged(price: Double)
    }

    private lateinit var flexLayoutManager: FlexboxLayoutManager
    private var variantBinding: ProductDetailTopBinding? = null
    private var bottomBinding: PriceBinding? = null
    private var variantItems: List<VariantItem> = arrayListOf()
    private var sizeDialog: BottomSheetDialog? = null
    private var colorDialog: BottomSheetDialog? = null
    private var feature1Selected = false
    private var childSelected = false
    private var price2: Double = 0.0
    private var binding: ProductDetailBinding? = null
    private lateinit var product: ProductItem
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var bottomSheetShown = false
    private var hasVariants2 = false
    private var contentVisible = false




}
