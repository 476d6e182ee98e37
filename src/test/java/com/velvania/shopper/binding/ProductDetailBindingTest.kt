/*
 * Robolectric tests of the product detail layout's binding. They check the exact binding class,
 * that its view fields and included-binding fields are filled and sit under their containers, and
 * that ProductItem flags switch view visibility and both favorite icons. JUnit builds a new
 * instance for each test, so each test works on a freshly inflated binding.
 */
package com.velvania.shopper.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.velvania.burcutesettur.R
import com.velvania.shopper.model.ProductItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDetailBindingTest {
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    private val binding: ProductDetailBinding = DataBindingUtil.inflate(inflater, R.layout.activity_product_detail, null, false)

    /**
     * This is the drawable resource id the icon was loaded from, as recorded by Robolectric's
     * shadow.
     */
    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun productDetailInflatesWithItsViewsAndIncludedBindings() {
        assertSame(ProductDetailFragmentBindingImpl::class.java, binding.javaClass)
        // Included layouts appear as ViewDataBinding fields, so they are checked for null along
        // with the views.
        ProductDetailBinding::class.java.fields.filter { View::class.java.isAssignableFrom(it.type) || ViewDataBinding::class.java.isAssignableFrom(it.type) }
            .forEach { assertNotNull(it.name, it.get(binding)) }
        assertSame(binding.productRichBarId.root.parent, binding.richBarContainer)
        assertSame(binding.productPriceBarId.root.parent, binding.priceBarContainer)
        // Both price bars must sit in the same container.
        assertSame(binding.productPriceBarWithCountId.root.parent, binding.priceBarContainer)
        // findViewById returns the first match in tree order, so the included comment view's
        // title_text must come before any other view with that id.
        assertSame(binding.commentViewId.titleText, binding.root.findViewById(R.id.title_text))
        assertSame(binding.imagePager, binding.pictureContainer.getChildAt(0))
    }

    @Test
    fun itemFlagsShowAndHideTheBoundViews() {
        val buttons = listOf(binding.productDescriptionButton, binding.productDocumentButton, binding.paymentMethodsButton, binding.commentsButton, binding.featuresContainer)
        // Before any item is set, all five views start hidden.
        assertEquals(List(5) { View.GONE }, buttons.map { it.visibility })
        val item = ProductItem().apply { favoriteActive = true; openCommentsButtonActive = true; featuresContainerActive = true }
        binding.setItem(item)
        // Only the comments and features flags are set, so those two show while description,
        // document and payment stay gone.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), buttons.map { it.visibility })
        assertEquals(R.drawable.ic_toolbar_favorite_on, icon(binding.toolbarFavoriteIcon))
        assertEquals(R.drawable.ic_toolbar_favorite_on, icon(binding.productRichBarId.favoriteIcon))

        // a change on the item rebinds at once
        item.favoriteActive = false
        // Neither setItem nor executePendingBindings is called again: ViewDataBinding rebinds at
        // once on requestRebind, so the views already reflect these writes. Description now shows,
        // comments hide, features stay visible, and both favorite icons switch off.
        item.openProductDescriptionButtonActive = true
        item.openCommentsButtonActive = false
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE), buttons.map { it.visibility })
        assertEquals(R.drawable.ic_toolbar_favorite_off, icon(binding.toolbarFavoriteIcon))
        assertEquals(R.drawable.ic_toolbar_favorite_off, icon(binding.productRichBarId.favoriteIcon))
    }
}
