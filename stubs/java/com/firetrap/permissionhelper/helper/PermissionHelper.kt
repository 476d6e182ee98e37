// Stand-in for permissionhelper (com.firetrap:permissionhelper, not served): asks for permissions
// not yet granted; the grant action runs when all are granted (at once, or when the activity hands
// on the system's answer through onRequestPermissionsResult), else the deny action.
package com.firetrap.permissionhelper.helper

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.firetrap.permissionhelper.action.OnDenyAction
import com.firetrap.permissionhelper.action.OnGrantAction

class PermissionHelper private constructor(private val activity: Activity) {
    class PermissionBuilder(private val activity: Activity, private val permissions: Array<out String>) {
        private var deny: OnDenyAction? = null
        private var grant: OnGrantAction? = null
        private var requestCode = -1
        fun onPermissionsDenied(action: OnDenyAction) = apply { deny = action }
        fun onPermissionsGranted(action: OnGrantAction) = apply { grant = action }
        fun request(code: Int) = apply {
            requestCode = code
            val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) grant?.call(code) else ActivityCompat.requestPermissions(activity, missing.toTypedArray(), code)
        }

        fun onRequestPermissionsResult(code: Int, asked: Array<out String>, results: IntArray) {
            if (code != requestCode) return
            if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) grant?.call(code)
            else deny?.call(code, asked.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
        }
    }

    fun build(vararg permissions: String) = PermissionBuilder(activity, permissions)

    companion object {
        @JvmStatic fun with(activity: Activity) = PermissionHelper(activity)
    }
}
