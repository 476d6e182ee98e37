/*
 * Mirrors the settings tree of the server's init data as nested classes so Gson can map it. Many
 * of these classes declare no fields. Those that do make every field nullable with a null default,
 * so a missing key stays null.
 */
package com.velvania.shopper.model

/** The settings part of the server's init data, as AppSettings stores it (Gson). */
class InitModel {

    class Settings {
        class LoginCustomizeModel
        class ProductList
        class MessageModel
        /**
         * Both texts are per-language Translations and either may be absent.
         */
        class VariablesModel(val document_info: Translation<String>? = null, val payment_methods: Translation<String>? = null)
        class AddressAlertMessage
        class LoginAlertMessage
        class BottomActionButton
        class Contact

        class Product {
            /**
             * min_order_count is a Double, so it can hold fractional amounts.
             */
            class MinOrderCount(val stock_unit_id: String? = null, val min_order_count: Double? = null)
        }

        class DetailShowcase(val list: List<DetailShowcaseModel>? = null, val variant: DetailShowcaseModel? = null) {
            /** A product list under the product: its title, the product's own id or not, and the getProducts parameters. */
            class DetailShowcaseModel(
                val translation: Translation<ShowcaseTitle>? = null,
                val addProductId: Boolean? = null,
                val parameters: List<Parameter>? = null,
                val variantType: String? = null,
                val variantNameKey: String? = null
            )
            class ShowcaseTitle(val title: String? = null)
            /**
             * value is typed Any, so Gson fills it with whatever JSON type arrives: a string, a
             * Double for numbers, a map or a list.
             */
            class Parameter(val key: String? = null, val value: Any? = null)
        }

        class Tags {
            class Favorite
            class New
            class Stock
            class StockOut(val color: String? = null)
            class Share
            class PriceAlarm
            class StockAlarm(val positionDetail: String? = null)
            /**
             * S1 to S4 each carry only a relationTag string.
             */
            class S1(val relationTag: String? = null)
            class S2(val relationTag: String? = null)
            class S3(val relationTag: String? = null)
            class S4(val relationTag: String? = null)
            class Opportunity
            class FreeShipping
            class RelatedProducts
        }
    }

    class SearchBar {
        class HomeExtraAction
    }
}
