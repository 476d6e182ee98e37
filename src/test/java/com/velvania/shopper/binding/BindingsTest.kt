/*
 * Robolectric tests that inflate the app's layouts through DataBindingUtil with one themed
 * inflater and check the binding classes that come back. One test walks a layout-to-class table
 * and checks, for each layout, the exact binding class, that every public View field is filled,
 * that id-named fields hold the view with that id, that nothing is pending, and that binding a
 * plainly inflated root through its tag gives the same class. The other tests bind model items and
 * check that the views show them, that login edits flow back to the item, and that fonts are set
 * during inflation.
 */
package com.velvania.shopper.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.velvania.burcutesettur.R
import com.velvania.shopper.custom_views.AppFonts
import com.velvania.shopper.model.LoginDataItem
import com.velvania.shopper.model.OrderDetailItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Layouts are inflated under AppTheme, so theme attributes they reference resolve against it.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * There is no parent and no attach, so the layout root itself is what gets bound.
     */
    private fun <T : ViewDataBinding> inflate(layout: Int): T = DataBindingUtil.inflate(inflater, layout, null, false)

    @Test
    fun eachLayoutInflatesToItsBindingWithEveryView() {
        mapOf(
            R.layout.fragment_login_form to LoginFormBinding::class.java,
            R.layout.fragment_sms_verification to SmsVerificationBinding::class.java,
            R.layout.fragment_slowly_recycler to SlowlyRecyclerBinding::class.java,
            R.layout.fragment_catalog to CatalogRecyclerBinding::class.java,
            R.layout.empty_orders to SemiBoldLabelBinding::class.java,
            R.layout.item_order_detail to OrderDetailItemBinding::class.java,
            R.layout.item_product_detail_comment to ProductReviewBindingImpl::class.java,
            R.layout.fragment_select_size_dialog to ProductDetailTopBinding::class.java,
            R.layout.fragment_select_color_dialog to PriceBinding::class.java,
            R.layout.fragment_product_quantity_dialog to ProductSheetDetailBinding::class.java,
            R.layout.item_product_detail_title_bar to TitleBarItemBinding::class.java,
        ).forEach { (layout, type) ->
            val binding = inflate<ViewDataBinding>(layout)
            // The class must match exactly, not just as a subtype: for example,
            // item_product_detail_comment must give ProductReviewBindingImpl itself.
            assertSame(type, binding.javaClass)
            // This collects the public fields, inherited ones included, whose type is View or a
            // subclass, keyed by field name. Included bindings are not View fields, so they are
            // left out here.
            val views = type.fields.filter { View::class.java.isAssignableFrom(it.type) }.associate { it.name to it.get(binding) as View? }
            // The field name is the failure message, so a null slot names its field.
            views.forEach { (name, view) -> assertNotNull(name, view) }
            // a view with an id sits in the field named after it (item_order_detail: second info text is slot 4, third slot 3)
            views.values.filter { it!!.id != View.NO_ID }.forEach { view ->
                val name = view!!.resources.getResourceEntryName(view.id).split('_').mapIndexed { i, w -> if (i == 0) w else w.replaceFirstChar(Char::uppercase) }.joinToString("")
                // For example, the id product_name_text gives productNameText. Ids with no field
                // of that name are skipped, and a field that holds a different view fails.
                views[name]?.let { assertSame(name, it, view) }
            }
            // Inflation alone must leave no binding pending.
            assertFalse(binding.hasPendingBindings())
            // a root inflated without data binding is bound through its tag
            assertSame(type, DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(layout, null))!!.javaClass)
        }
    }

    @Test
    fun loginFormShowsTheDataAndWritesEditsBack() {
        val binding = inflate<LoginFormBinding>(R.layout.fragment_login_form)
        // The arguments follow the order of the views checked below: email, phone, password,
        // button text.
        val data = LoginDataItem("a@b.c", "555", "secret", "Sign in")
        // setLoginData, not "binding.loginData =": in this package Kotlin would write the protected field
        binding.setLoginData(data)
        val fields = listOf(binding.emailEditText, binding.phoneEditText, binding.passwordEditText, binding.activeButtonText)
        assertEquals(listOf("a@b.c", "555", "secret", "Sign in"), fields.map { it.text.toString() })

        // Setting each view's text must write it back to the matching item property.
        fields.forEachIndexed { i, field -> field.text = "new$i" }
        assertEquals(listOf("new0", "new1", "new2", "new3"), listOf(data.email, data.phone, data.password, data.activeButtonName))
        // A change on the item must also show in its view without a manual rebind.
        data.phone = "777"
        assertEquals("777", binding.phoneEditText.text.toString())

        // After unbinding, an edit no longer reaches the old item, which keeps the "new0" written
        // above.
        binding.setLoginData(null)
        binding.emailEditText.setText("dropped")
        assertEquals("new0", data.email)
    }

    @Test
    fun orderDetailRowShowsTheProductName() {
        val binding = inflate<OrderDetailItemBinding>(R.layout.item_order_detail)
        // Only productName is given; the other constructor parameters keep their defaults.
        binding.setItem(OrderDetailItem(productName = "Desk lamp"))
        assertEquals("Desk lamp", binding.productNameText.text.toString())
    }

    /**
     * There is no executePendingBindings call here, so the fonts must already be set when inflate
     * returns.
     */
    @Test
    fun typefacesAreAppliedOnTheFirstPass() {
        val sms = inflate<SmsVerificationBinding>(R.layout.fragment_sms_verification)
        assertSame(AppFonts.bold, sms.codeDigitText1.typeface)
        assertSame(AppFonts.medium, sms.codeEditText.typeface)
        val order = inflate<OrderDetailItemBinding>(R.layout.item_order_detail)
        assertSame(AppFonts.bold, order.thirdInfoText.typeface)
        // The label is read as the first child of the layout root.
        val label = (inflate<EmptyOrdersBinding>(R.layout.empty_orders).root as ViewGroup).getChildAt(0) as TextView
        assertSame(AppFonts.semiBold, label.typeface)
    }
}
