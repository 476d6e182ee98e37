package com.velvania.shopper.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.MediaStore
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.UserSession
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Translation
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.entity.FavoriteEntity
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/** The shop's colours (Share, "#rrggbb"), with the drawables built from them. */
object ColorsAndBackgrounds {
    private fun color(key: String, def: String) = Color.parseColor(Share.getString(key, def))
    private fun rounded(c: Int): Drawable = GradientDrawable().apply { setColor(c); cornerRadius = 8f }

    val detailDiscountActiveBackground: Drawable get() = rounded(color("detail_discount_color", "#FFEBEE"))
    val commentStarColor: Int get() = color("comment_star_color", "#FFB300")
    val detailIconColor: Int get() = color("detail_icon_color", "#424242")
    fun getAppMainColor(): Int = color("app_main_color", "#1565C0")
    fun getDetailAddtoCartColor(): Int = color("detail_add_to_cart_color", "#2E7D32")
    fun getDetailAddToCartBackground(): Drawable = rounded(getDetailAddtoCartColor())
    fun getActionBarButtonColor(): Int = color("action_bar_button_color", "#212121")
    fun getDetailVariantBackgroundColorDrawable(): Drawable = ColorDrawable(color("detail_variant_background_color", "#EEEEEE"))
    fun getDetailVariantTextColor(): Int = color("detail_variant_text_color", "#212121")
    fun getCommonInStockBackground(): Drawable = rounded(color("in_stock_color", "#2E7D32"))
    fun getCommonStockOutBackground(): Drawable = rounded(color("stock_out_color", "#757575"))
}

/** How each part of the product detail opens: in place (ClassicClickable) or on its own page. */
object ProductDetailOptions {
    enum class detailShowSettings { ClassicClickable, Other }

    private fun option(key: String) = if (Share.getString(key, "classic") == "classic") detailShowSettings.ClassicClickable else detailShowSettings.Other
    fun getCommentOption() = option("detail_comment_option")
    fun getDescriptionOption() = option("detail_description_option")
    fun getInstallmentOption() = option("detail_installment_option")
    fun getTechnicialSpecifications() = option("detail_technical_option")
}

object Tool {
    fun hideKeyboard(a: Activity) {
        val view = a.currentFocus ?: View(a)
        (a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The price with the VAT (a percentage) added. */
    fun addVat(price: Double, vat: Double?): Double = price * (1 + (vat ?: 0.0) / 100)

    fun trim(s: CharSequence, start: Int, end: Int): CharSequence = s.subSequence(start.coerceIn(0, s.length), end.coerceIn(0, s.length))
}

object Helper {
    /** Stores the product as a favorite in the app's database (on a background thread). */
    fun saveFavoriteToLocalDb(p: ProductItem) {
        val id = p.id ?: return
        thread { AppDataBase.getInstance(VelvaniaApplication.getAppContext()).favoriteDao().insert(FavoriteEntity(id, p.title)) }
    }
}

/** Objects handed to the next screen by key (too big for an Intent). */
object IntentHelper {
    private val objects = HashMap<String, Any>()
    fun addObjectForKey(o: Any, key: String) { objects[key] = o }
    fun getObjectForKey(key: String): Any? = objects.remove(key)
}

object PathHelper {
    /** The file path of a picked image (a file: uri, or the DATA column of a content: uri). */
    fun getPathFromUri(c: Context, u: Uri): String? = if (u.scheme == "file") u.path else
        c.contentResolver.query(u, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
}

object ConstantValues {
    const val SCENE_VIEWER_URL = "https://arvr.google.com/scene-viewer/1.0"
    const val AR_MODEL_PACKAGE = "com.google.ar.core"
    const val THREED_VIEW_PACKAGE = "com.google.android.googlequicksearchbox"
}

fun toFixed(value: Double, digits: Int): Double = BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toDouble()

/** A quantity as shown: "3", "2.5". */
fun productDecimalFormat(value: Double): String = Toolkt.productCountDecimalFormat.format(value)

/** A server message as shown: a known string key gives its text, anything else stays as it is. */
fun getApiMessage(message: String?): String {
    val ctx = VelvaniaApplication.getAppContext()
    if (message.isNullOrEmpty()) return ""
    val id = ctx.resources.getIdentifier(message, "string", ctx.packageName)
    return if (id != 0) ctx.getString(id) else message
}

/** "1.234,50 TL": the price in the shop's format with its currency; withoutVat marks a price shown without VAT ("+ VAT"). */
fun preparePriceText(price: Double, currency: String?, withoutVat: Boolean, c: Context): String {
    val text = "${DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("tr", "TR"))).format(price)} ${currency ?: ""}".trim()
    return if (withoutVat) "$text ${c.getString(R.string.plus_vat)}" else text
}

fun getDimension(dp: Float): Int = (dp * VelvaniaApplication.getAppContext().resources.displayMetrics.density).toInt()

/** HTML text in a font, size and colour (colour without "#"; null leaves it). */
fun textCustomization(text: String, colorHex: String?, font: String, size: String): String? {
    val color = colorHex?.let { " color=\"#$it\"" } ?: ""
    return "<font face=\"$font\"$color style=\"font-size:${size}px\">$text</font>"
}

fun String.toHtmlSpanned(): CharSequence = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
fun TextView.htmlText(s: String) { text = s.toHtmlSpanned() }
fun Double.toDigitAfterComma(digits: Int): String = String.format(Locale.US, "%.${digits}f", this)
fun String.addSharp(): String = if (startsWith("#")) this else "#$this"
fun ImageView.setClickChangeIcon(active: Boolean) = setImageResource(if (active) R.drawable.ic_toolbar_favorite_on else R.drawable.ic_toolbar_favorite_off)
fun String?.capitalizeFirstCharacter(): String = this?.replaceFirstChar { it.titlecase(Locale.getDefault()) } ?: ""

/** A date as the server writes it ("dd.MM.yyyy HH:mm:ss") that is still to come. */
fun isFutureDate(s: String?): Boolean =
    s?.let { runCatching { SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).parse(it) }.getOrNull() }?.after(Date()) ?: false

fun isNetworkOrOtherErrorMessage(): String = VelvaniaApplication.getAppContext().getString(R.string.network_or_other_error)

/** The product's minimum order: the shop's setting for its stock unit if there is one, else the product's. */
fun getMinOrderCountWithSettings(p: ProductItem): Double =
    AppSettings.productMinOrderCounts?.firstOrNull { it.stock_unit_id == p.stock_unit_id }?.min_order_count ?: p.min_order_count

fun isArTrue(s: String): Boolean = s == "1" || s.equals("true", true)

/** Shows the price as a WebView page (numeric1 field set) instead of the view; false when the product has none. */
fun ProductItem.showNumeric1Price(c: Context, w: WebView?, v: View?): Boolean {
    val html = additional_field_1?.takeIf { it.isNotEmpty() } ?: return false
    w?.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    w?.visibility = View.VISIBLE
    v?.visibility = View.GONE
    return true
}

/** How many apps can share this intent. */
fun Intent.showShareOptions(pm: PackageManager): Int = pm.queryIntentActivities(this, 0).size

/** The value for the app's language (Turkish when it has none). */
fun <T> Translation<T>.getLocaleValue(): T? = when (UserSession.appLanguage?.toString()) {
    "en" -> en; "az" -> az; "ar" -> ar; "ru" -> ru; "de" -> de; "ka" -> ka; "fr" -> fr; "fa" -> fa; "uz" -> uz; "mn" -> mn
    else -> tr
} ?: tr

/** The product's value of a field by its JSON name (e.g. "brand", "s1"); "" when it has none. */
fun ProductItem.getValueByKey(key: String, groupId: Any?): String =
    Gson().toJsonTree(this).asJsonObject.get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
