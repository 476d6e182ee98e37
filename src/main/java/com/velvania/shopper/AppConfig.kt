package com.velvania.shopper

/** Which of the shop apps built from this code is running. */
object AppConfig {

    enum class AppId { Velvania, ModaSelvim, Pelagos, Sertex, TedarikcimBurada, Mobilup, buykanat, KitapSepeti, Kitapci, Procsin, StoreExpress, KirtasiyeDunyasi, PierreCardinElektronik, VipBrands, Zulays }

    /** What the shop sells: clothing shops show sizes and colours first. */
    enum class ProductType { Clothing, Other }
    class Instance(val productType: ProductType)

    var currentApp = AppId.Velvania

    fun isCurrentApp(appId: AppId): Boolean = currentApp == appId

    fun getInstance() = Instance(if (currentApp == AppId.ModaSelvim || currentApp == AppId.VipBrands) ProductType.Clothing else ProductType.Other)
}
