/*
 * Robolectric tests of how AppSettings keeps its values: defaults until a value is written, an
 * object setting held after its first read, fallback basket sections, two flags set from one
 * value, and a language order that depends on the current app. The tests write to the same
 * AppSettings object, and the last test restores the app it switched.
 */
package com.velvania.shopper

import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.model.enum_.ImageSizeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun settingsReadTheirDefaultUntilStored() {
        // The checks below run against the app's own Application class, which Robolectric creates.
        assertTrue(RuntimeEnvironment.getApplication() is VelvaniaApplication)
        assertEquals(6, AppSettings.loginMinimumCharacter)
        AppSettings.loginMinimumCharacter = 8
        assertEquals(8, AppSettings.loginMinimumCharacter)
        assertEquals(0.0, AppSettings.minCartPrice, 0.0)
        AppSettings.minCartPrice = 49.9
        assertEquals(49.9, AppSettings.minCartPrice, 0.0)
    }

    @Test
    fun objectSettingIsCachedAfterItsFirstRead() {
        AppSettings.imageSizeDetail = ImageSizeType.medium
        assertEquals(ImageSizeType.medium, AppSettings.imageSizeDetail)
        AppSettings.imageSizeDetail = ImageSizeType.big
        // The getter keeps the value it read first, so the later write of big is not seen.
        assertEquals(ImageSizeType.medium, AppSettings.imageSizeDetail)
    }

    @Test
    fun basketItemsFallBackToTheTwoSections() {
        // An empty stored list makes the getter return its two default sections, cart items and
        // then campaigns.
        AppSettings.basketItems = arrayListOf()
        val sections = AppSettings.basketItems
        assertEquals(listOf("cart_items", "cart_campaigns"), sections.map { it.key })
        assertEquals("Campaigns", sections[1].title.en)
        // A list that is not empty comes back as stored, even one with a single section.
        AppSettings.basketItems = arrayListOf(sections[1])
        assertEquals(listOf("cart_campaigns"), AppSettings.basketItems.map { it.key })
    }

    @Test
    fun detailShowcaseSetterDerivesItsTwoFlags() {
        // One showcase list entry and a null variant part switch the list flag on and leave the
        // variant flag off.
        AppSettings.detailShowcase = InitModel.Settings.DetailShowcase(listOf(InitModel.Settings.DetailShowcase.DetailShowcaseModel()), null)
        assertTrue(AppSettings.detailShowcaseListActive)
        assertFalse(AppSettings.detailShowcaseVariantActive)
        AppSettings.detailShowcase = null
        assertFalse(AppSettings.detailShowcaseListActive)
    }

    @Test
    fun languageListPutsTurkishThenEnglishFirstOnlyForModaSelvim() {
        val stored = arrayListOf<LanguageItem>(LanguageItem("en", "English", "İngilizce"), LanguageItem("de"), LanguageItem("tr-TR"))
        AppSettings.languageList = stored
        assertEquals(listOf("en", "de", "tr-TR"), AppSettings.languageList.map { it.id })
        // The stored English entry comes back without its localized name.
        assertEquals(null, AppSettings.languageList[0].localizedName)
        // Under ModaSelvim the same stored list reads tr-TR first, then en, then the rest in
        // stored order.
        AppConfig.currentApp = AppConfig.AppId.ModaSelvim
        try {
            assertEquals(listOf("tr-TR", "en", "de"), AppSettings.languageList.map { it.id })
        } finally {
            AppConfig.currentApp = AppConfig.AppId.Velvania
        }
    }
}
