package com.velvania.shopper.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.content.res.Resources
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

object Toolkt {
    /** Dates as the app writes them, e.g. 01.01.2023. */
    val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /** Quantities: whole numbers without decimals, otherwise up to three. */
    val productCountDecimalFormat = DecimalFormat("0.###", DecimalFormatSymbols(Locale.US))

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}

/** Shows the fragment over the activity's content; back removes it again. */
fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) {
    fragmentManager.beginTransaction()
        .add(android.R.id.content, fragment, tag)
        .addToBackStack(tag)
        .commit()
}
