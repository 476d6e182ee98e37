// Stand-in for permissionhelper (com.firetrap:permissionhelper, not served): the actions called back.
package com.firetrap.permissionhelper.action

interface OnDenyAction { fun call(requestCode: Int, shouldShowRequestPermissionRationale: Boolean) }
interface OnGrantAction { fun call(requestCode: Int) }
