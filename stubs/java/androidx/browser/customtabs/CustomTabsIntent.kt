// Stand-in for androidx.browser (not on Maven Central): a custom tab opens the page in the browser
// with a plain VIEW intent.
package androidx.browser.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri

class CustomTabsIntent private constructor(val intent: Intent) {
    fun launchUrl(context: Context, url: Uri) = context.startActivity(intent.setData(url))

    class Builder {
        private val intent = Intent(Intent.ACTION_VIEW)
        fun setToolbarColor(color: Int) = apply { intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color) }
        fun setShowTitle(show: Boolean) = apply { intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (show) 1 else 0) }
        fun build() = CustomTabsIntent(intent)
    }
}
