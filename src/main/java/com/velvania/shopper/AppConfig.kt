package com.velvania.shopper

/** Which of the shop apps built from this code is running. */
object AppConfig {

    enum class AppId { Velvania, ModaSelvim }

    var currentApp = AppId.Velvania

    fun isCurrentApp(appId: AppId): Boolean = currentApp == appId
}
