// Stand-in for Toasty (es.dmoral:toasty, not served): styled toasts, here plain Toasts.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic fun error(c: Context, m: CharSequence, d: Int = Toast.LENGTH_SHORT): Toast = Toast.makeText(c, m, d)
    @JvmStatic fun warning(c: Context, m: CharSequence, d: Int = Toast.LENGTH_SHORT): Toast = Toast.makeText(c, m, d)
    @JvmStatic fun info(c: Context, m: CharSequence): Toast = Toast.makeText(c, m, Toast.LENGTH_SHORT)
    @JvmStatic fun success(c: Context, m: CharSequence): Toast = Toast.makeText(c, m, Toast.LENGTH_SHORT)
}
