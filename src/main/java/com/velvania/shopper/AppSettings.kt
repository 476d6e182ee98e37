/*
 * Keeps the app's persisted settings in one process-wide object whose properties read and write
 * two key-value stores: TinyDB for objects, lists, doubles and a few booleans, and Share for most
 * strings, booleans, ints and floats. Object and some list getters go through lazyObj, which loads
 * a key from TinyDB once and then serves a cached field. Some primitive getters go through
 * lazyPrim, which caches the first non-null value it loads. The other list getters and the plain
 * values read their store on every call. Persisted setters write to the same store and key their
 * getter reads, and failed or empty reads fall back to the defaults written at each getter.
 */
package com.velvania.shopper

import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.CurrencyItem
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.model.enum_.BottomActionButtonType
import com.velvania.shopper.model.enum_.ImageSizeType
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.TinyDB
import com.velvania.shopper.util.toUnlocalized
import java.util.ArrayList
import java.util.HashMap

/**
 * Being a Kotlin object, there is one instance and one set of cache fields per process, so every
 * caller sees the same cached values and loaded flags.
 */
object AppSettings {

    /**
     * The simple class name, used as the log tag when a list loader below catches an exception.
     */
    private val tag = AppSettings::class.java.simpleName

    private var dirty = false
    /**
     * Wraps the private dirty flag. It lives only in memory, is not saved to either store, and
     * apart from this accessor nothing in this object touches it.
     */
    var isDirty: Boolean
        get() = dirty
        set(value) {
            dirty = value
        }

    /**
     * Created on first access to AppSettings with the application context from
     * VelvaniaApplication, so that context must be obtainable before any setting is read. A key
     * must always be read from the same store it was written to, TinyDB here or Share elsewhere.
     */
    private val storage = TinyDB(VelvaniaApplication.getAppContext())

    // İlgili ayar ilk kez okunuyorsa, disk oku ve ön belleğe koy.
    private val loadedFlags = HashMap<String, Boolean>()

    /**
     * Cache fields start as null. For lazyObj-backed properties, null can mean either not read yet
     * or read and found absent, and loadedFlags tells these apart.
     */
    private var cachedLoginCustomizeSettings: InitModel.Settings.LoginCustomizeModel? = null
    private var cachedProductList: InitModel.Settings.ProductList? = null
    //Ürünün minimum sipariş adedi
    private var cachedMinOrderCounts: List<InitModel.Settings.Product.MinOrderCount>? = null
    //Aynı ürün sepete eklenirken
    private var cachedMessageProductRepetition: InitModel.Settings.MessageModel? = null
    //Değişkenler
    private var cachedAppVariables: InitModel.Settings.VariablesModel? = null
    //Ürünlerin yansıyacağı image size listede
    private var cachedImageSizeList: ImageSizeType? = null
    //Ürün detayında image size
    private var cachedImageSizeDetail: ImageSizeType? = null

    //Eğer stokta değil ise fiyatları gösterme
    private var cachedHidePricesIfNoStock: Boolean? = null
    //Eğer login değil ise fiyatları gösterme
    private var cachedHidePricesIfNoLogin: Boolean? = null
    /**
     * Boolean caches for lazyPrim getters: null means not loaded yet, and after the first load
     * each holds what Share returned for its key and default.
     */
    private var cachedForceDealer: Boolean? = null
    private var cachedShowBranchOffices: Boolean? = null
    private var cachedShowCategoryChildCount: Boolean? = null
    //listede sepete ekleme tuşu göster
    private var cachedShowAddCartInList: Boolean? = null
    //Listede ürün markası göster
    private var cachedShowBrandInList: Boolean? = null
    //Sepetteki ürün stok birimi
    private var cachedShowBasketStockUnit: Boolean? = null
    /**
     * Filled from TinyDB rather than Share, unlike the other primitive caches.
     */
    private var cachedCreditCardSpecialDiscount: Double? = null
    //Ürün Detay Varyantların Görsel Şeklide Gösterilmesini Sağlar
    private var cachedVariantAsPhoto: Boolean? = null
    //Liste ve ürünlerde ürün markası göster
    private var cachedShowProductBrand: Boolean? = null
    //Liste ve ürünlerde miktar düzenleme seçeneği göster
    private var cachedShowQuantityCustomization: Boolean? = null
    //İndirim Yüzdesini Gösterme
    private var cachedHideDiscountPercentView: Boolean? = null
    /**
     * Float cache for minImageRatio, whose load uses 0.6 as the Share default.
     */
    private var cachedMinImageRatio: Float? = null
    //Adres bilgilerinde kullanıcıdan alınacak bilgiler
    private var cachedAddressFields: List<AddressFieldModel>? = null
    /**
     * Int caches for siteVersion and the separator thickness, both loaded with 0 as the default.
     */
    private var cachedSiteVersion: Int? = null
    //Anasayfadaki ayraçların kalınlığı
    private var cachedHomepageSeparatorThickness: Int? = null
    /**
     * Public, mutable and held only in memory: it starts empty on each process start, and no code
     * here saves or loads it.
     */
    var tagList: ArrayList<String> = arrayListOf()
    private var cachedProductDescriptionDetailed: Boolean? = null
    //İade Olup Olmadığının Gösterilmesi-Kargoya Verildi
    private var cachedReturnAfterShippingActive: Boolean? = null
    //Siparişi tekrarla
    private var cachedReorderActive: Boolean? = null

    // ---------- Başlık çubukları ----------
    // Varsayılan başlık.

    private val defaultTitleBar = ProductDetailTitleBarModel(
        Translation(
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>",
            "<div style='text-align:center'><b>\$key</b></div>"
        ),
        "title",
        null,
        null,
        false
    )
    /**
     * Starts with exactly one entry, the default bar. titleBarsList hands out this same list
     * object, so entries that callers add or remove change what later callers see.
     */
    private var titleBars = arrayListOf<ProductDetailTitleBarModel>(defaultTitleBar)

    /**
     * Tag caches, each filled once by its lazyObj getter below. A getter never reloads its field
     * once that field is non-null.
     */
    private var cachedFavoriteTag: InitModel.Settings.Tags.Favorite? = null
    private var cachedNewTag: InitModel.Settings.Tags.New? = null
    private var cachedStockTag: InitModel.Settings.Tags.Stock? = null
    private var cachedStockOutTag: InitModel.Settings.Tags.StockOut? = null
    private var cachedShareTag: InitModel.Settings.Tags.Share? = null
    private var cachedPriceAlarmTag: InitModel.Settings.Tags.PriceAlarm? = null
    private var cachedStockAlarmTag: InitModel.Settings.Tags.StockAlarm? = null
    private var cachedS1Tag: InitModel.Settings.Tags.S1? = null
    private var cachedS2Tag: InitModel.Settings.Tags.S2? = null
    private var cachedS3Tag: InitModel.Settings.Tags.S3? = null
    private var cachedS4Tag: InitModel.Settings.Tags.S4? = null
    private var cachedOpportunityTag: InitModel.Settings.Tags.Opportunity? = null
    private var cachedFreeShippingTag: InitModel.Settings.Tags.FreeShipping? = null
    private var cachedRelatedProductsTag: InitModel.Settings.Tags.RelatedProducts? = null
    private var cachedAddressAlertMessage: InitModel.Settings.AddressAlertMessage? = null
    private var cachedLoginAlertMessage: InitModel.Settings.LoginAlertMessage? = null
    private var cachedSearchBarHomeExtra: InitModel.SearchBar.HomeExtraAction? = null

    // ------------------------------ ALANLAR ------------------------------

    private var cachedBottomActionButton: InitModel.Settings.BottomActionButton? = null
    /**
     * Cached enum. Its loader substitutes pageUpOnly when nothing is stored, so after a first load
     * that completes, this field is never null.
     */
    private var cachedBottomActionButtonType: BottomActionButtonType? = null
    /**
     * Cache for detailShowcase only. The two flags derived from it live in Share under their own
     * keys.
     */
    private var cachedDetailShowcase: InitModel.Settings.DetailShowcase? = null

    //--------------------------------------------------------------------------------------------------------------------------

    var productListSpecialDiscount: InitModel.Settings.ProductList?
        get() = lazyObj(
            key = "productListSpecialDiscountInTheCart",
            cache = { cachedProductList },
            set = { cachedProductList = it },
            loader = {
                storage.getObject(
                    "product_list_special_discount_in_the_cart",
                    InitModel.Settings.ProductList::class.java
                )
            }
        )
        set(value) {
            // Writes only to TinyDB, under the same key the loader above reads.
            storage.putObject("product_list_special_discount_in_the_cart", value)
        }

    /**
     * As with every lazyObj getter, the key argument names the loadedFlags entry and is separate
     * from the TinyDB key. Each getter needs its own key string, or two settings would share one
     * loaded flag.
     */
    var loginCustomizeSettings: InitModel.Settings.LoginCustomizeModel?
        get() = lazyObj(
            key = "loginCustomizeSettings",
            cache = { cachedLoginCustomizeSettings },
            set = { cachedLoginCustomizeSettings = it },
            loader = {
                storage.getObject(
                    "login_customize_settings",
                    InitModel.Settings.LoginCustomizeModel::class.java
                )
            }
        )
        set(value) {
            // Passes the value, null included, straight to putObject.
            storage.putObject("login_customize_settings", value)
        }

    //Ürün min order count
    var productMinOrderCounts: List<InitModel.Settings.Product.MinOrderCount>?
        get() = lazyList(
            key = "productMinOrderCountSettings",
            cache = { cachedMinOrderCounts },
            set = { cachedMinOrderCounts = it },
            loader = {
                try {
                    // getListObject is given the element class, and the result is cast to a
                    // nullable list, so a null return passes through as null.
                    storage.getListObject(
                        "product_min_order_count_settings",
                        InitModel.Settings.Product.MinOrderCount::class.java
                    ) as List<InitModel.Settings.Product.MinOrderCount>?
                } catch (e: Exception) {
                    // Any read or cast failure is logged at debug level with the exception's
                    // localized message.
                    Logger.d(tag, e.localizedMessage)
                    // lazyObj has already set this key's loaded flag, so returning null here
                    // leaves the setting null for the rest of the process.
                    null
                }
            }
        )
        set(value) {
            // The value must be an ArrayList at run time for the cast to ArrayList<Any> to
            // succeed.
            storage.putListObject("product_min_order_count_settings", value as ArrayList<Any>)
        }

    //Aynı ürün sepete eklenirken
    var messageProductRepetition: InitModel.Settings.MessageModel?
        get() = lazyObj(
            key = "messageProductRepetition",
            cache = { cachedMessageProductRepetition },
            set = { cachedMessageProductRepetition = it },
            loader = {
                storage.getObject(
                    "message_product_repetition",
                    InitModel.Settings.MessageModel::class.java
                )
            }
        )
        set(value) {
            // Stored in TinyDB. The on/off flag for this message, activeMessageProductRepetition,
            // lives separately in Share.
            storage.putObject("message_product_repetition", value)
        }

    //Değişkenler
    var appVariables: InitModel.Settings.VariablesModel?
        get() = lazyObj(
            key = "appVariables",
            cache = { cachedAppVariables },
            set = { cachedAppVariables = it },
            loader = {
                storage.getObject(
                    "app_variables",
                    InitModel.Settings.VariablesModel::class.java
                )
            }
        )
        set(value) {
            storage.putObject("app_variables", value)
        }

    //Ürünlerin yansıyacağı image size listede
    var imageSizeList: ImageSizeType?
        get() = lazyObj(
            key = "imageSizeList",
            cache = { cachedImageSizeList },
            set = { cachedImageSizeList = it },
            loader = {
                storage.getObject("image_size_list", ImageSizeType::class.java)
                    ?: ImageSizeType.medium
            }
        ) ?: ImageSizeType.medium
        set(value) {
            // When nothing is stored, the loader caches medium, so the getter keeps returning
            // medium. The trailing elvis only applies if lazyObj itself returns null.
            storage.putObject("image_size_list", value)
        }

    //Ürün detayında image size
    var imageSizeDetail: ImageSizeType?
        get() = lazyObj(
            key = "imageSizeDetail",
            cache = { cachedImageSizeDetail },
            set = { cachedImageSizeDetail = it },
            loader = {
                storage.getObject("image_size_detail", ImageSizeType::class.java)
                    ?: ImageSizeType.big
            }
        ) ?: ImageSizeType.big
        set(value) {
            // As with imageSizeList, but the fallback cached on an empty store is big.
            storage.putObject("image_size_detail", value)
        }

    /**
     * Tag objects like this one come back null when TinyDB holds nothing, and no default is
     * substituted, so callers must handle null.
     */
    var stockAlarmTag: InitModel.Settings.Tags.StockAlarm?
        get() = lazyObj(
            key = "stockAlarmData",
            cache = { cachedStockAlarmTag },
            set = { cachedStockAlarmTag = it },
            loader = { storage.getObject("stock_alarm_tag_data", InitModel.Settings.Tags.StockAlarm::class.java) }
        )
        set(value) {
            storage.putObject("stock_alarm_tag_data", value)
        }

    /**
     * Read from Share on every call, with no cache. The value is 6 when the key is absent.
     */
    var loginMinimumCharacter: Int
        get() = Share.getInt("login_minimum_character", 6)
        set(value) = Share.put("login_minimum_character", value)

    /**
     * Uncached Share flag, false by default, so a write here is seen by the very next read.
     */
    var stockOutProductHide: Boolean
        get() = Share.getBoolean("stock_out_product_hide", false)
        set(value) = Share.put("stock_out_product_hide", value)

    /**
     * Not cached: every read goes to TinyDB. Any exception, including the one raised when the
     * stored list is null and the non-null cast fails, yields a new empty list.
     */
    var currencyList: List<CurrencyItem>
        get() {
            return try {
                storage.getListObject("currency_list", CurrencyItem::class.java) as List<CurrencyItem>
            } catch (e: Exception) {
                arrayListOf()
            }
        }
        set(value) {
            // The value must be an ArrayList at run time. Other List implementations fail this
            // cast.
            storage.putListObject("currency_list", value as ArrayList<Any>)
        }

    var stockOutTag: InitModel.Settings.Tags.StockOut?
        get() = lazyObj(
            key = "stockOutTagData",
            cache = { cachedStockOutTag },
            set = { cachedStockOutTag = it },
            loader = {
                storage.getObject(
                    "stock_out_tag_data",
                    InitModel.Settings.Tags.StockOut::class.java
                )
            }
        )
        set(value) {
            // Stored as an object in TinyDB. Callers get null from the getter until something has
            // been saved here.
            storage.putObject("stock_out_tag_data", value)
        }

    /**
     * Kept in TinyDB as a double with 0.0 as the default, and read uncached on each call.
     */
    var minCartPrice: Double
        get() = storage.getDouble("min_cart_price", 0.0)
        set(value) {
            storage.putDouble("min_cart_price", value)
        }

    /**
     * Rebuilt on every call. Each stored item is converted with toUnlocalized and collected into a
     * new list, ordered as described below for one app and in read order for all others.
     */
    var languageList: List<LanguageItem>
        get() {
            // A failure anywhere, whether in reading, casting or converting one item, discards the
            // whole list and returns an empty one.
            return try {
                val list = mutableListOf<LanguageItem>()
                (storage.getListObject("language_list", LanguageItem::class.java) as List<LanguageItem>).forEach { item ->
                    if (AppConfig.isCurrentApp(AppConfig.AppId.ModaSelvim)) {
                        // Only for ModaSelvim, items whose id starts with "tr" go to the front and
                        // "en" to index 1 (the front while the list is empty); the rest keep read order. The check is
                        // case-insensitive. For example, reading de, en, tr gives [de], then [de,
                        // en], then [tr, de, en].
                        when {
                            // Several items starting with tr each go to index 0, so the last one
                            // read ends up first. For example, tr1 then tr2 gives [tr2, tr1].
                            item.id.lowercase().startsWith("tr") -> list.add(0, item.toUnlocalized())
                            // Reading en, tr, de gives [en], then [tr, en], then [tr, en, de]. An
                            // en item read after a tr item lands directly behind it.
                            item.id.lowercase().startsWith("en") -> list.add(minOf(1, list.size), item.toUnlocalized())
                            else -> list.add(item.toUnlocalized())
                        }
                    } else {
                        list.add(item.toUnlocalized())
                    }
                }
                // Returned as a List copy of the mutable list built above.
                list.toList()
            } catch (e: Exception) {
                arrayListOf()
            }
        }
        set(value) {
            // The value must be an ArrayList at run time, as with the other list setters.
            storage.putListObject("language_list", value as ArrayList<Any>)
        }

    var stockTag: InitModel.Settings.Tags.Stock?
        get() = lazyObj(
            key = "stockTagData",
            cache = { cachedStockTag },
            set = { cachedStockTag = it },
            loader = {
                storage.getObject(
                    "stock_tag_data",
                    InitModel.Settings.Tags.Stock::class.java
                )
            }
        )
        set(value) {
            storage.putObject("stock_tag_data", value)
        }

    /**
     * The first load caches the Share value, or 0.6 when the key is absent, and later reads return
     * the cache. 0.6 is also used if the loader gives null.
     */
    var minImageRatio: Float?
        get() = lazyPrim(
            cache = { cachedMinImageRatio },
            set = { cachedMinImageRatio = it },
            loader = { Share.getFloat("min_image_ratio", 0.6f) }
        ) ?: 0.6f
        set(value) = Share.put("min_image_ratio", value)

    /**
     * The Share default for an absent key is true, while the fallback after lazyPrim is false.
     * That false applies only when the loader returns null.
     */
    var returnAfterShippingActive: Boolean?
        get() = lazyPrim(
            cache = { cachedReturnAfterShippingActive },
            set = { cachedReturnAfterShippingActive = it },
            loader = { Share.getBoolean("kargoyaVerildiIadeAktif", true) }
        ) ?: false
        set(value) = Share.put("kargoyaVerildiIadeAktif", value)

    /**
     * Cached after the first read. False is used both as the Share default and when the loader
     * returns null.
     */
    var productDescriptionDetailed: Boolean?
        get() = lazyPrim(
            cache = { cachedProductDescriptionDetailed },
            set = { cachedProductDescriptionDetailed = it },
            loader = { Share.getBoolean("urunDetayAciklamaDetayliGor", false) }
        ) ?: false
        set(value) = Share.put("urunDetayAciklamaDetayliGor", value)

    /**
     * A plain string, with heart as the default. Its possible values are not checked here.
     */
    var myAccountHeartType: String
        get() = Share.getString("my_account_heart_type", "heart")
        set(value) = Share.put("my_account_heart_type", value)

    // Kupon Yağmuru
    var kuponYagmuru: KuponYagmuru
        get() {
            // Not cached: each read goes to TinyDB. A missing value or any exception gives a newly
            // built default KuponYagmuru.
            return try {
                storage.getObject("kupon_yagmuru", KuponYagmuru::class.java) ?: KuponYagmuru()
            } catch (e: Exception) {
                KuponYagmuru()
            }
        }
        set(value) {
            storage.putObject("kupon_yagmuru", value)
        }

    /**
     * Empty string when unset. Callers compare against this raw string.
     */
    var productDetailCountDisplayType: String
        get() = Share.getString("urunDetayAdetGoruntulemeTipi", "")
        set(value) = Share.put("urunDetayAdetGoruntulemeTipi", value)

    /**
     * Uncached Share string, empty by default.
     */
    var myAddressesUseLocation: String
        get() = Share.getString("my_addresses_use_location", "")
        set(value) = Share.put("my_addresses_use_location", value)

    /**
     * Cached after the first read, and false when the loader yields null.
     */
    var variantAsPhoto: Boolean?
        get() = lazyPrim(
            cache = { cachedVariantAsPhoto },
            set = { cachedVariantAsPhoto = it },
            loader = { Share.getBoolean("variant_as_photo", false) }
        ) ?: false
        set(value) = Share.put("variant_as_photo", value)

    var newTag: InitModel.Settings.Tags.New?
        get() = lazyObj(
            key = "newTagData",
            cache = { cachedNewTag },
            set = { cachedNewTag = it },
            loader = { storage.getObject("new_tag_data", InitModel.Settings.Tags.New::class.java) }
        )
        set(value) {
            storage.putObject("new_tag_data", value)
        }

    /**
     * Uncached Share flag, false by default.
     */
    var openCartInWebview: Boolean
        get() = Share.getBoolean("open_cart_in_webview", false)
        set(value) = Share.put("open_cart_in_webview", value)

    /**
     * Read from TinyDB, not Share, through getBoolean with no explicit default, so the value for
     * an absent key comes from TinyDB.
     */
    var isVariantWarningIncludesTitle: Boolean
        get() = storage.getBoolean("varyantUyariMesajindaVaryantBasligiYazsin")
        set(value) {
            storage.putBoolean("varyantUyariMesajindaVaryantBasligiYazsin", value)
        }

    /**
     * The TinyDB key keeps its own spelling, and any other code touching this setting must use
     * login_AlertMesage_tag_data exactly.
     */
    var loginAlertMessage: InitModel.Settings.LoginAlertMessage?
        get() = lazyObj(
            key = "loginAlertMessage",
            cache = { cachedLoginAlertMessage },
            set = { cachedLoginAlertMessage = it },
            loader = { storage.getObject("login_AlertMesage_tag_data", InitModel.Settings.LoginAlertMessage::class.java) }
        )
        set(value) {
            storage.putObject("login_AlertMesage_tag_data", value)
        }

    /**
     * Uncached Share flag, false when unset.
     */
    var webApp: Boolean
        get() = Share.getBoolean("web_app", false)
        set(value) {
            Share.put("web_app", value)
        }

    var opportunityTag: InitModel.Settings.Tags.Opportunity?
        get() = lazyObj(
            key = "opportunityTagData",
            cache = { cachedOpportunityTag },
            set = { cachedOpportunityTag = it },
            loader = {
                storage.getObject(
                    "opportunity_tag_data",
                    InitModel.Settings.Tags.Opportunity::class.java
                )
            }
        )
        set(value) {
            storage.putObject("opportunity_tag_data", value)
        }

    /**
     * Uncached Share flag, defaulting to false.
     */
    var willNotUpdateControl: Boolean
        get() = Share.getBoolean("will_not_update_control", false)
        set(value) {
            Share.put("will_not_update_control", value)
        }

    /**
     * Defaults to true, unlike most uncached Share flags here.
     */
    var activeCouponList: Boolean
        get() = Share.getBoolean("is_active_coupon_list", true)
        set(value) {
            Share.put("is_active_coupon_list", value)
        }

    /**
     * Uncached string, empty when unset.
     */
    var orderDetailUrl: String
        get() = Share.getString("order_detail_url", "")
        set(value) = Share.put("order_detail_url", value)

    var pointSystem: String
        get() = Share.getString("point_system", "")
        set(value) = Share.put("point_system", value)

    /**
     * Uncached. This Share flag is stored apart from the message object, which
     * messageProductRepetition keeps in TinyDB.
     */
    var activeMessageProductRepetition: Boolean
        get() = Share.getBoolean("is_active_message_product_repetition", false)
        set(value) = Share.put("is_active_message_product_repetition", value)

    var priceAlarmTag: InitModel.Settings.Tags.PriceAlarm?
        get() = lazyObj(
            key = "priceAlarmData",
            cache = { cachedPriceAlarmTag },
            set = { cachedPriceAlarmTag = it },
            loader = {
                storage.getObject(
                    "price_alarm_tag_data",
                    InitModel.Settings.Tags.PriceAlarm::class.java
                )
            }
        )
        set(value) {
            storage.putObject("price_alarm_tag_data", value)
        }

    var productDetailLabelSupport: String
        get() = Share.getString("product_detail_label_support", "")
        set(value) = Share.put("product_detail_label_support", value)

    /**
     * Besides storing the object, the setter keeps the two Share flags detailShowcaseListActive
     * and detailShowcaseVariantActive in step with it.
     */
    var detailShowcase: InitModel.Settings.DetailShowcase?
        get() = lazyObj(
            key = "productDetailShowcaseSetting",
            cache = { cachedDetailShowcase },
            set = { cachedDetailShowcase = it },
            loader = {
                storage.getObject(
                    "product_detail_showcase_setting",
                    InitModel.Settings.DetailShowcase::class.java
                )
            }
        )
        set(value) {
            // True only when the list exists and has at least one entry. A null value, a null list
            // or an empty list all give false.
            detailShowcaseListActive = value?.list?.isNotEmpty() == true
            // True whenever variant is non-null, whatever it holds. For example, a showcase with a
            // two-entry list and no variant sets the list flag true and the variant flag false,
            // and passing null sets both false.
            detailShowcaseVariantActive = value?.variant != null
            // The object is written after the flags, under the key the getter's loader reads.
            storage.putObject("product_detail_showcase_setting", value)
        }


    // Adres Uyarı Mesajı
    var addressAlertMessageTag: InitModel.Settings.AddressAlertMessage?
        get() = lazyObj(
            key = "addressAlertMessageTagData",
            cache = { cachedAddressAlertMessage },
            set = { cachedAddressAlertMessage = it },
            loader = {
                storage.getObject(
                    "address_alert_message_tag_data",
                    InitModel.Settings.AddressAlertMessage::class.java
                )
            }
        )
        set(value) {
            storage.putObject("address_alert_message_tag_data", value)
        }

    // Başlık çubuk listesi
    val titleBarsList: ArrayList<ProductDetailTitleBarModel>
        get() = titleBars

    /**
     * Cached list, loaded like productMinOrderCounts: a read failure is logged and leaves the
     * setting null for the rest of the process.
     */
    var addressFields: List<AddressFieldModel>?
        get() = lazyList(
            key = "addressFields",
            cache = { cachedAddressFields },
            set = { cachedAddressFields = it },
            loader = {
                try {
                    storage.getListObject(
                        "address_fields",
                        AddressFieldModel::class.java
                    ) as List<AddressFieldModel>?
                } catch (e: Exception) {
                    Logger.d(tag, e.localizedMessage)
                    null
                }
            }
        )
        set(value) {
            // The value must be an ArrayList at run time for this cast.
            storage.putListObject("address_fields", value as ArrayList<Any>)
        }

    /**
     * Read from TinyDB once and cached, and 0.0 when absent. The setter stores a null value as
     * 0.0.
     */
    var creditCardSpecialDiscount: Double?
        get() = lazyPrim(
            cache = { cachedCreditCardSpecialDiscount },
            set = { cachedCreditCardSpecialDiscount = it },
            loader = { storage.getDouble("credit_card_special_discount", 0.0) }
        ) ?: 0.0
        set(value) = storage.putDouble("credit_card_special_discount", value ?: 0.0)

    /**
     * Cached after the first read, with false as the default.
     */
    var showAddCartInList: Boolean?
        get() = lazyPrim(
            cache = { cachedShowAddCartInList },
            set = { cachedShowAddCartInList = it },
            loader = { Share.getBoolean("show_add_cart_in_list", false) }
        ) ?: false
        set(value) = Share.put("show_add_cart_in_list", value)

    /**
     * Also written by the detailShowcase setter, so it reflects the last showcase stored unless it
     * is set directly afterwards.
     */
    var detailShowcaseListActive: Boolean
        get() = Share.getBoolean("detail_showcase_list_active", false)
        set(value) = Share.put("detail_showcase_list_active", value)

    /**
     * TinyDB double, uncached, with 0.0 as the default.
     */
    var productRunningOutCount: Double
        get() = storage.getDouble("product_running_out_count", 0.0)
        set(value) = storage.putDouble("product_running_out_count", value)

    /**
     * Also written by the detailShowcase setter, from whether variant is non-null.
     */
    var detailShowcaseVariantActive: Boolean
        get() = Share.getBoolean("detail_showcase_variant_active", false)
        set(value) = Share.put("detail_showcase_variant_active", value)

    /**
     * Defaults to true when unset, both from Share and after the cache.
     */
    var showBasketStockUnit: Boolean?
        get() = lazyPrim(
            cache = { cachedShowBasketStockUnit },
            set = { cachedShowBasketStockUnit = it },
            loader = { Share.getBoolean("show_basket_stock_unit", true) }
        ) ?: true
        set(value) = Share.put("show_basket_stock_unit", value)

    /**
     * Uncached string, empty when unset.
     */
    var refundFormUrl: String
        get() = Share.getString("refund_form_url", "")
        set(value) = Share.put("refund_form_url", value)

    var favoriteTag: InitModel.Settings.Tags.Favorite?
        get() = lazyObj(
            key = "favoriteTagData",
            cache = { cachedFavoriteTag },
            set = { cachedFavoriteTag = it },
            loader = {
                storage.getObject(
                    "favorite_tag_data",
                    InitModel.Settings.Tags.Favorite::class.java
                )
            }
        )
        set(value) {
            storage.putObject("favorite_tag_data", value)
        }

    /**
     * Cached after the first read, with false as the default.
     */
    var forceDealer: Boolean?
        get() = lazyPrim(
            cache = { cachedForceDealer },
            set = { cachedForceDealer = it },
            loader = { Share.getBoolean("force_dealer", false) }
        ) ?: false
        set(value) = Share.put("force_dealer", value)

    var showBranchOffices: Boolean?
        get() = lazyPrim(
            cache = { cachedShowBranchOffices },
            set = { cachedShowBranchOffices = it },
            loader = { Share.getBoolean("show_branch_offices", false) }
        ) ?: false
        set(value) = Share.put("show_branch_offices", value)

    var showBrandInList: Boolean?
        get() = lazyPrim(
            cache = { cachedShowBrandInList },
            set = { cachedShowBrandInList = it },
            loader = { Share.getBoolean("show_brand_in_list", false) }
        ) ?: false
        set(value) = Share.put("show_brand_in_list", value)

    var relatedProductsTag: InitModel.Settings.Tags.RelatedProducts?
        get() = lazyObj(
            key = "relatedProductsTagData",
            cache = { cachedRelatedProductsTag },
            set = { cachedRelatedProductsTag = it },
            loader = {
                storage.getObject(
                    "related_products_tag_data",
                    InitModel.Settings.Tags.RelatedProducts::class.java
                )
            }
        )
        set(value) {
            storage.putObject("related_products_tag_data", value)
        }

    /**
     * Not cached. Returns the stored page items, or a fresh two-item default list when the stored
     * list is null, empty, of another list type, or unreadable.
     */
    var basketItems: ArrayList<CommonPageItem>
        get() {
            return try {
                // The cast to a nullable ArrayList lets a null result reach the emptiness check. A
                // result of any other list type throws and lands in the catch.
                val list = storage.getListObject("basket_items", CommonPageItem::class.java) as ArrayList<CommonPageItem>?
                if (!list.isNullOrEmpty()) list else throw Exception("empty")
            } catch (e: Exception) {
                // Built anew on each fallback and not written back, so the store stays empty until
                // the setter is called. The first entry has id cart_items and empty translations;
                // the second has id cart_campaigns, true as its fourth argument and its first
                // Translation filled in.
                arrayListOf(
                    CommonPageItem(
                        Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                        "cart_items",
                        1,
                        false,
                        1.0,
                        arrayListOf(),
                        Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                        Translation("", "", "", "", "", "", "", "", "", "", "", "")
                    ),
                    CommonPageItem(
                        Translation(
                            "Kampanyalar",
                            "Campaigns",
                            "Kampaniyalar",
                            "\u0627\u0644\u062d\u0645\u0644\u0627\u062a",
                            "\u0410\u043a\u0446\u0438\u0438",
                            "Kampagnen",
                            "\u10d9\u10d0\u10db\u10de\u10d0\u10dc\u10d8\u10d4\u10d1\u10d8",
                            "Campagnes",
                            "Kampanya FA",
                            "Kampaniyalar",
                            "\u041a\u0430\u043c\u043f\u0430\u043d\u0438\u0442 \u0430\u0436\u0438\u043b",
                            "Campaigns"
                        ),
                        "cart_campaigns",
                        1,
                        true,
                        1.0,
                        arrayListOf(),
                        Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                        Translation("", "", "", "", "", "", "", "", "", "", "", "")
                    )
                )

            }
        }
        set(value) {
            // The value must be an ArrayList at run time for this cast.
            storage.putListObject("basket_items", value as ArrayList<Any>)
        }

    var s1Tag: InitModel.Settings.Tags.S1?
        get() = lazyObj(
            key = "s1TagData",
            cache = { cachedS1Tag },
            set = { cachedS1Tag = it },
            loader = { storage.getObject("s1_tag_data", InitModel.Settings.Tags.S1::class.java) }
        )
        set(value) {
            storage.putObject("s1_tag_data", value)
        }

    /**
     * Defaults to true.
     */
    var showCategoryChildCount: Boolean?
        get() = lazyPrim(
            cache = { cachedShowCategoryChildCount },
            set = { cachedShowCategoryChildCount = it },
            loader = { Share.getBoolean("show_category_child_count", true) }
        ) ?: true
        set(value) = Share.put("show_category_child_count", value)

    var bottomActionButton: InitModel.Settings.BottomActionButton?
        get() = lazyObj(
            key = "bottomActionButton",
            cache = { cachedBottomActionButton },
            set = { cachedBottomActionButton = it },
            loader = {
                storage.getObject(
                    "bottom_action_button",
                    InitModel.Settings.BottomActionButton::class.java
                )
            }
        )
        set(value) {
            storage.putObject("bottom_action_button", value)
        }

    var s2Tag: InitModel.Settings.Tags.S2?
        get() = lazyObj(
            key = "s2TagData",
            cache = { cachedS2Tag },
            set = { cachedS2Tag = it },
            loader = { storage.getObject("s2_tag_data", InitModel.Settings.Tags.S2::class.java) }
        )
        set(value) {
            storage.putObject("s2_tag_data", value)
        }

    /**
     * Uncached Share flag, false by default.
     */
    var forceLogin: Boolean
        get() = Share.getBoolean("force_login", false)
        set(value) = Share.put("force_login", value)

    var showCountry: Boolean
        get() = Share.getBoolean("show_country", false)
        set(value) = Share.put("show_country", value)

    /**
     * The loader caches pageUpOnly when nothing is stored, so this getter returns null only on
     * later calls after a first load that threw.
     */
    var bottomActionButtonType: BottomActionButtonType?
        get() = lazyObj(
            key = "bottomActionButtonType",
            cache = { cachedBottomActionButtonType },
            set = { cachedBottomActionButtonType = it },
            loader = {
                storage.getObject(
                    "bottom_action_button_type",
                    BottomActionButtonType::class.java
                ) ?: BottomActionButtonType.pageUpOnly
            }
        )
        set(value) {
            storage.putObject("bottom_action_button_type", value)
        }

    var s3Tag: InitModel.Settings.Tags.S3?
        get() = lazyObj(
            key = "s3TagData",
            cache = { cachedS3Tag },
            set = { cachedS3Tag = it },
            loader = { storage.getObject("s3_tag_data", InitModel.Settings.Tags.S3::class.java) }
        )
        set(value) {
            storage.putObject("s3_tag_data", value)
        }

    /**
     * Stored as a string with 0 as the default, and not parsed here.
     */
    var forceUpdate: String
        get() = Share.getString("force_update", "0")
        set(value) = Share.put("force_update", value)

    var showCurrency: Boolean
        get() = Share.getBoolean("show_currency", false)
        set(value) = Share.put("show_currency", value)

    var categoryBanner: String
        get() = Share.getString("category_banner", "")
        set(value) = Share.put("category_banner", value)

    var s4Tag: InitModel.Settings.Tags.S4?
        get() = lazyObj(
            key = "s4TagData",
            cache = { cachedS4Tag },
            set = { cachedS4Tag = it },
            loader = { storage.getObject("s4_tag_data", InitModel.Settings.Tags.S4::class.java) }
        )
        set(value) {
            storage.putObject("s4_tag_data", value)
        }

    /**
     * String value, empty when unset, and not converted to a number here.
     */
    var freeShippingLimit: String
        get() = Share.getString("free_shipping_limit", "")
        set(value) = Share.put("free_shipping_limit", value)

    var showDeliveryTimeAtProductDetail: Boolean
        get() = Share.getBoolean("show_delivery_time_at_product_detail", false)
        set(value) = Share.put("show_delivery_time_at_product_detail", value)

    /**
     * Not cached. A null stored list fails the non-null cast and, like any other read error, gives
     * an empty list.
     */
    var contactInformationList: List<InitModel.Settings.Contact>
        get() {
            return try {
                storage.getListObject(
                    "contact_information_list",
                    InitModel.Settings.Contact::class.java
                ) as List<InitModel.Settings.Contact>
            } catch (e: Exception) {
                arrayListOf()
            }
        }
        set(value) {
            // The value must be an ArrayList at run time.
            storage.putListObject("contact_information_list", value as ArrayList<Any>)
        }

    var searchBarHomeExtra: InitModel.SearchBar.HomeExtraAction?
        get() = lazyObj(
            key = "searchBarHomeExtraAction",
            cache = { cachedSearchBarHomeExtra },
            set = { cachedSearchBarHomeExtra = it },
            loader = { storage.getObject("search_bar_home_extra", InitModel.SearchBar.HomeExtraAction::class.java) }
        )
        set(value) {
            storage.putObject("search_bar_home_extra", value)
        }

    var freeShippingTag: InitModel.Settings.Tags.FreeShipping?
        get() = lazyObj(
            key = "freeShippingTagData",
            cache = { cachedFreeShippingTag },
            set = { cachedFreeShippingTag = it },
            loader = { storage.getObject("free_shipping_tag_data", InitModel.Settings.Tags.FreeShipping::class.java) }
        )
        set(value) {
            storage.putObject("free_shipping_tag_data", value)
        }

    /**
     * Uncached Share flag, false by default.
     */
    var showLanguage: Boolean
        get() = Share.getBoolean("show_language", false)
        set(value) = Share.put("show_language", value)

    var shareTag: InitModel.Settings.Tags.Share?
        get() = lazyObj(
            key = "shareTagData",
            cache = { cachedShareTag },
            set = { cachedShareTag = it },
            loader = {
                storage.getObject(
                    "share_tag_data",
                    InitModel.Settings.Tags.Share::class.java
                )
            }
        )
        set(value) {
            storage.putObject("share_tag_data", value)
        }

    var hideBarcodeIconFromSearchbar: Boolean
        get() = Share.getBoolean("hide_barcode_icon_from_searchbar", false)
        set(value) = Share.put("hide_barcode_icon_from_searchbar", value)

    /**
     * The key contains an upper-case L, and Share keys must match exactly.
     */
    var showNewListFeature: String
        get() = Share.getString("show_new_List_feature", "")
        set(value) = Share.put("show_new_List_feature", value)

    /**
     * Cached after the first read, with false as the default.
     */
    var hideDiscountPercentView: Boolean?
        get() = lazyPrim(
            cache = { cachedHideDiscountPercentView },
            set = { cachedHideDiscountPercentView = it },
            loader = { Share.getBoolean("hide_discount_percent_view", false) }
        ) ?: false
        set(value) = Share.put("hide_discount_percent_view", value)

    /**
     * A TinyDB boolean, like isVariantWarningIncludesTitle, so reads and writes must both go to
     * TinyDB.
     */
    var showOpportunityCounter: Boolean
        get() = storage.getBoolean("show_opportunity_counter")
        set(value) {
            storage.putBoolean("show_opportunity_counter", value)
        }

    var showAmountChange: Boolean
        get() = Share.getBoolean("show_amount_change", false)
        set(value) = Share.put("show_amount_change", value)

    var hideMicrophoneIconFromSearchbar: Boolean
        get() = Share.getBoolean("hide_microphone_icon_from_searchbar", false)
        set(value) = Share.put("hide_microphone_icon_from_searchbar", value)

    /**
     * Defaults to true.
     */
    var showProductBrand: Boolean?
        get() = lazyPrim(
            cache = { cachedShowProductBrand },
            set = { cachedShowProductBrand = it },
            loader = { Share.getBoolean("show_product_brand", true) }
        ) ?: true
        set(value) = Share.put("show_product_brand", value)

    /**
     * Cached after the first read, with false as the default.
     */
    var hidePricesIfNoLogin: Boolean?
        get() = lazyPrim(
            cache = { cachedHidePricesIfNoLogin },
            set = { cachedHidePricesIfNoLogin = it },
            loader = { Share.getBoolean("hide_prices_if_no_login", false) }
        ) ?: false
        set(value) = Share.put("hide_prices_if_no_login", value)

    /**
     * Defaults to true.
     */
    var showQuantityCustomization: Boolean?
        get() = lazyPrim(
            cache = { cachedShowQuantityCustomization },
            set = { cachedShowQuantityCustomization = it },
            loader = { Share.getBoolean("show_quantity_customization", true) }
        ) ?: true
        set(value) = Share.put("show_quantity_customization", value)

    /**
     * Defaults to true, both from Share and after the cache.
     */
    var hidePricesIfNoStock: Boolean?
        get() = lazyPrim(
            cache = { cachedHidePricesIfNoStock },
            set = { cachedHidePricesIfNoStock = it },
            loader = { Share.getBoolean("hide_prices_if_no_stock", true) }
        ) ?: true
        set(value) = Share.put("hide_prices_if_no_stock", value)

    /**
     * Cached after the first read, with false as the default.
     */
    var siparisiTekrarlaAktif: Boolean?
        get() = lazyPrim(
            cache = { cachedReorderActive },
            set = { cachedReorderActive = it },
            loader = { Share.getBoolean("siparisiTekrarlaAktif", false) }
        ) ?: false
        set(value) = Share.put("siparisiTekrarlaAktif", value)

    var hideProductDetailFilter: Boolean
        get() = Share.getBoolean("hide_product_detail_filter", false)
        set(value) = Share.put("hide_product_detail_filter", value)

    /**
     * Cached after the first read, and 0 when unset.
     */
    var siteVersion: Int?
        get() = lazyPrim(
            cache = { cachedSiteVersion },
            set = { cachedSiteVersion = it },
            loader = { Share.getInt("site_version", 0) }
        ) ?: 0
        set(value) = Share.put("site_version", value)

    /**
     * Cached after the first read, and 0 both as the Share default and when the loader gives null.
     */
    var homepageSeparatorThickness: Int?
        get() = lazyPrim(
            cache = { cachedHomepageSeparatorThickness },
            set = { cachedHomepageSeparatorThickness = it },
            loader = { Share.getInt("homepage_separator_thickness", 0) }
        ) ?: 0
        set(value) = Share.put("homepage_separator_thickness", value)

    // KVKK onay gerekliliği
    var forceKvkkApprove: Boolean
        get() = Share.getBoolean("force_kvkk_approve", false)
        set(value) = Share.put("force_kvkk_approve", value)

    /**
     * String flag, defaulting to 0.
     */
    var homePageReviewShow: String
        get() = Share.getString("anasayfadaurundegerlendirmegoster", "0")
        set(value) = Share.put("anasayfadaurundegerlendirmegoster", value)

    /**
     * Defaults to true, so the first variant is picked unless this is turned off.
     */
    var autoSelectFirstVariant: Boolean
        get() = Share.getBoolean("auto_select_first_variant", true)
        set(value) = Share.put("auto_select_first_variant", value)

    /**
     * String defaulting to 1, unlike homePageReviewShow, which defaults to 0.
     */
    var addressPageWebview: String
        get() = Share.getString("adressayfasiniwebviewgoster", "1")
        set(value) = Share.put("adressayfasiniwebviewgoster", value)

    /**
     * Only a setter exists in this object; the value is written to Share under
     * variant_column_size.
     */
    fun setVariantColumnSize(size: Int) {
        Share.put("variant_column_size", size)
    }

    /** A product on deal can be ordered only while its deal runs. */
    val isDealOrderEnabled: Boolean
        get() = Share.getBoolean("deal_order_enabled", false)

    /** The price bar is the alternative one (a WebView for numeric-1 prices). */
    fun isAlternativePriceBarEnabled(): Boolean = Share.getBoolean("alternative_price_bar", false)

    // Değer yalnızca ilk okumada yüklenir; yükleme sonucu boş olsa bile tekrar denenmez.
    private inline fun <T> lazyObj(
        key: String,
        cache: () -> T?,
        set: (T?) -> Unit,
        loader: () -> T?
    ): T? {
        // The map returns null for an unseen key, so != true covers both unseen and false. A
        // non-null cache always wins, so a value is loaded at most once per key per process.
        if (cache() == null && loadedFlags[key] != true) {
            // The flag is set before the loader runs. If the loader throws, the exception reaches
            // the caller, and later calls return null without loading again.
            loadedFlags[key] = true
            set(loader())
        }
        // Reads the field again through cache, so the result is exactly what set stored, null
        // included.
        return cache()
    }

    /**
     * Same one-shot behaviour as lazyObj, typed for lists, and its key lives in the same
     * loadedFlags map.
     */
    private inline fun <T> lazyList(
        key: String,
        cache: () -> List<T>?,
        set: (List<T>?) -> Unit,
        loader: () -> List<T>?
    ): List<T>? = lazyObj(key, cache, set, loader)

    // Ön bellek boşsa değeri yükler ve saklar.
    private inline fun <T> lazyPrim(
        cache: () -> T?,
        set: (T?) -> Unit,
        loader: () -> T?
    ): T? {
        // There is no loaded flag here, so a null from the loader is tried again on the next call.
        // Once a non-null value is cached, the store is not read again.
        if (cache() == null) {
            set(loader())
        }
        // Each getter applies its own elvis default to this result.
        return cache()
    }

}
