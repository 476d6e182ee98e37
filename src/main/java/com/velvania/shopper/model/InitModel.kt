package com.velvania.shopper.model

/** The settings part of the server's init data, as AppSettings stores it (Gson). */
class InitModel {

    class Settings {
        class LoginCustomizeModel
        class ProductList
        class MessageModel
        class VariablesModel
        class AddressAlertMessage
        class LoginAlertMessage
        class BottomActionButton
        class Contact

        class Product {
            class MinOrderCount
        }

        class DetailShowcase(val list: List<Any>? = null, val variant: Any? = null)

        class Tags {
            class Favorite
            class New
            class Stock
            class StockOut
            class Share
            class PriceAlarm
            class StockAlarm
            class S1
            class S2
            class S3
            class S4
            class Opportunity
            class FreeShipping
            class RelatedProducts
        }
    }

    class SearchBar {
        class HomeExtraAction
    }
}
