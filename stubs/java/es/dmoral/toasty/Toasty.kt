// Stand-in for Toasty (es.dmoral:toasty, not served): styled toasts, here plain Toasts.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic fun error(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast = Toast.makeText(context, message, duration)
    @JvmStatic fun warning(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast = Toast.makeText(context, message, duration)
    @JvmStatic fun info(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    @JvmStatic fun success(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
