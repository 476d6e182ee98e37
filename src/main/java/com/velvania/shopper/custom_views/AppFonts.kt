package com.velvania.shopper.custom_views

import android.graphics.Typeface

/** The app's text faces, from the system's sans-serif families. */
object AppFonts {
    val bold: Typeface = Typeface.create("sans-serif", Typeface.BOLD)
    val medium: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    val semiBold: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
}
