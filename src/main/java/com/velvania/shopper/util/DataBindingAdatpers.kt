package com.velvania.shopper.util

import android.graphics.Color
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.velvania.burcutesettur.R
import com.velvania.shopper.AppSettings
import com.velvania.shopper.custom_views.AppFonts

/** The app's binding adapters, called by the binding classes. */
object DataBindingAdatpers {

    /** "bold", "medium" or "semi_bold"; any other name leaves the face as it is. */
    @JvmStatic
    @BindingAdapter("typeFace")
    fun setTypeFace(view: TextView, face: String?) {
        when (face) {
            "bold" -> view.typeface = AppFonts.bold
            "medium" -> view.typeface = AppFonts.medium
            "semi_bold" -> view.typeface = AppFonts.semiBold
        }
    }

    /** "loading": the image turns for as long as it is shown. */
    @JvmStatic
    @BindingAdapter("animation")
    fun setAnimation(view: ImageView, name: String?) {
        if (name != "loading") return
        view.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }

    // The product badges take the tag's badge look when that tag is set up in the settings (the
    // screen decides whether a badge shows). The layouts pass 0 as the int.
    @JvmStatic
    @BindingAdapter("newTag")
    fun setNewTag(view: TextView, unused: Int) = styleTag(view, AppSettings.newTag)

    @JvmStatic
    @BindingAdapter("s1Tag")
    fun setS1Tag(view: TextView, unused: Int) = styleTag(view, AppSettings.s1Tag)

    @JvmStatic
    @BindingAdapter("s2Tag")
    fun setS2Tag(view: TextView, unused: Int) = styleTag(view, AppSettings.s2Tag)

    @JvmStatic
    @BindingAdapter("s3Tag")
    fun setS3Tag(view: TextView, unused: Int) = styleTag(view, AppSettings.s3Tag)

    @JvmStatic
    @BindingAdapter("s4Tag")
    fun setS4Tag(view: TextView, unused: Int) = styleTag(view, AppSettings.s4Tag)

    private fun styleTag(view: TextView, tag: Any?) {
        if (tag == null) return
        view.setBackgroundResource(R.drawable.tag_badge)
        view.setTextColor(Color.WHITE)
    }

    /** "share": the share icon. */
    @JvmStatic
    @BindingAdapter("tagCustomIcon")
    fun setTagCustomIcon(view: ImageView, name: String?) {
        if (name == "share") view.setImageResource(R.drawable.ic_tag_share)
    }

    /** A filled heart for a favorite, else an empty one. */
    @JvmStatic
    @BindingAdapter("toolbarFavoriteIcon")
    fun setToolbarFavoriteIcon(view: ImageView, active: Boolean) {
        view.setImageResource(if (active) R.drawable.ic_toolbar_favorite_on else R.drawable.ic_toolbar_favorite_off)
    }
}
