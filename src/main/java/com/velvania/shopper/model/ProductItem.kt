/*
 * Models a shop product as the API returns it, together with its image, redirect, tag, variant and
 * personalization types. The snake_case property names must match the JSON keys for Gson to fill
 * them. Each class can be built with no arguments, so a field missing from the JSON keeps its
 * Kotlin default. Only the six Bindable flags notify data binding; changing any other field does
 * not refresh a bound layout by itself.
 */
package com.velvania.shopper.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.velvania.burcutesettur.BR
import com.velvania.shopper.model.data.ProductDetailFilterItem

/** A product as the shop API sends it (getProducts); the six button flags are bound by the product detail layout. */
class ProductItem : BaseObservable() {
    /**
     * id is the only identifier and may be null; toLastViewedProductsModel turns a null id into an
     * empty string.
     */
    var id: String? = null
    var title: String = ""
    var brand: String = ""
    var detail: String? = null
    var document_info: String? = null
    /**
     * Defaults to 1 when the JSON omits it.
     */
    var image_ratio: Float = 1f
    var image: ProductImageItem? = null
    var image_list: List<ProductImageItem>? = null
    var comment_rank: Double = 0.0
    var deal: Int = 0
    var deal_start_date: String = ""
    var deal_end_date: String = ""
    var in_stock: Boolean = false
    /**
     * These display flags are strings, not Booleans, so callers compare their text.
     */
    var is_display_product: String = ""
    var is_display_discounted_active: String = ""
    /**
     * Ten free string slots, each an empty string when absent.
     */
    var s1: String = ""; var s2: String = ""; var s3: String = ""; var s4: String = ""; var s5: String = ""
    var s6: String = ""; var s7: String = ""; var s8: String = ""; var s9: String = ""; var s10: String = ""
    /** Whole percent, as the screen shows it ("%19"). */
    var discount_percent: Int = 0
    var target_currency: String = ""
    /**
     * Every price defaults to 0.0, so a missing price reads as zero, not as unknown.
     */
    var price_sell: Double = 0.0
    var price_buy: Double = 0.0
    var price_not_discounted: Double = 0.0
    var price_credit_cart: Double = 0.0
    var is_money_order_active: Boolean = false
    /**
     * Typed Any, so Gson delivers the JSON items as maps, lists or primitives.
     */
    var credit_card_installments: List<Any>? = null
    var payment_options: List<Any>? = null
    /**
     * Each flag setter stores the value and notifies its BR id, even when the new value equals the
     * old one.
     */
    @get:Bindable var openPaymentMethodsButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openPaymentMethodsButtonActive) }
    @get:Bindable var openCommentsButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openCommentsButtonActive) }
    @get:Bindable var openProductDescriptionButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openProductDescriptionButtonActive) }
    @get:Bindable var openProductDocumentButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openProductDocumentButtonActive) }
    @get:Bindable var featuresContainerActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.featuresContainerActive) }
    @get:Bindable var favoriteActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.favoriteActive) }
    var stock_unit: String? = null
    var stock_unit_id: String? = null
    var max_order_count: Double = 0.0
    var min_order_count: Double = 0.0
    var stock: Double = 0.0
    /**
     * Defaults to 1.0, unlike the other amounts, which default to 0.0.
     */
    var stock_increment: Double = 1.0
    /**
     * Nullable with no JSON default, so it stays null until set.
     */
    var productCount: Double? = null
    /**
     * Typed Any, so its shape depends on the JSON that arrives.
     */
    var personalization_id: Any? = null
    var vat: Double? = null
    /**
     * Each related list arrives as a single string that this class does not parse.
     */
    var related_products_ids1: String? = null
    var related_products_ids2: String? = null
    var related_products_ids3: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var brand_id: String? = null
    var additional_field_1: String? = null
    var additional_field_2: String? = null
    var additional_field_3: String? = null
    var additional_field_4: String? = null
    var additional_field_5: String? = null
    var additional_field_6: String? = null
    var delivery_time: String? = null
    var url: String? = null
    var is_new_product: String? = null
    var variant_id: String? = null
    var variant_name: String? = null
    var has_variant: String? = null
    var display_vat: String? = null
    var is_discount_active: String? = null
    var currency: String? = null
    /**
     * Ten symbol data slots and, below, ten symbol tag slots, each null when absent.
     */
    var symbol_data1: String? = null; var symbol_data2: String? = null; var symbol_data3: String? = null; var symbol_data4: String? = null; var symbol_data5: String? = null
    var symbol_data6: String? = null; var symbol_data7: String? = null; var symbol_data8: String? = null; var symbol_data9: String? = null; var symbol_data10: String? = null
    var symbol_tag1: String? = null; var symbol_tag2: String? = null; var symbol_tag3: String? = null; var symbol_tag4: String? = null; var symbol_tag5: String? = null
    var symbol_tag6: String? = null; var symbol_tag7: String? = null; var symbol_tag8: String? = null; var symbol_tag9: String? = null; var symbol_tag10: String? = null
    var price_money_order: Double = 0.0
    var multiple_discount: Any? = null
    var is_multiple_discount_active: String? = null
    var short_description: String? = null
    /**
     * The server's percent as text, kept beside the whole-number discount_percent.
     */
    var discount_percent_raw: String? = null
    var variant_feature1_title: String? = null
    var variant_feature2_title: String? = null
    var variant_feature1_selected: String? = null
    var variant_feature2_selected: String? = null
    var redirected_product: RedirectedProduct? = null
    var tags: List<ProductTag>? = null
    var personalization: List<PersonalizationItem>? = null
    var variants: List<VariantItem>? = null
    /** Its features (name, value), listed under the detail. */
    var features: List<ProductDetailFilterItem>? = null
}

/** A picture of a product (of one variant type when variant_type_id is set). */
class ProductImageItem(var variant_type_id: String? = null, var small: String? = null, var big: String? = null)

/** Where the server redirects a product that was replaced. */
class RedirectedProduct(val message_title: String? = null, val message: String? = null, val product_name: String? = null, val product_id: String? = null)

/**
 * title defaults to an empty string, so a tag without a title yields "".
 */
class ProductTag(val title: String = "")

/** A variant of a product; children are the second-level variants under it. */
class VariantItem {
    var type_image: String? = null
    var variant_id: String? = null
    var type: String? = null
    var type_id: String? = null
    var in_stock: Boolean = false
    /**
     * A plain var that defaults to false when the JSON omits it.
     */
    var selected: Boolean = false
    /**
     * stock is an Int here but a Double on ProductItem.
     */
    var stock: Int = 0
    /**
     * Both prices are nullable and stay null when the JSON omits them.
     */
    var price: Double? = null
    var price_not_discounted: Double? = null
    /**
     * Nested VariantItems of the same type, or null when there are none.
     */
    var children: List<VariantItem>? = null
}

/** A field the customer fills in to personalise a product (text, or an uploaded image). */
class PersonalizationItem {
    /**
     * The index is kept as a string, not a number.
     */
    var index: String? = null
    /** "label", "text" or "image_upload". */
    var type: String? = null
    var name: String? = null
    var value: String? = null
    /**
     * Defaults to false when the JSON omits it.
     */
    var required: Boolean = false
    /** Added to the product's price once the field is filled. */
    var price: Double = 0.0
}
