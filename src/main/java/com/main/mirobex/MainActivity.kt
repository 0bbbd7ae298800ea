/*
 * Forwards permission requests from React Native code to the activity. The listener given with a
 * request is kept, and each later permission result is offered to it before the activity's own
 * handling runs.
 */
package com.main.mirobex

import com.facebook.react.modules.core.PermissionListener
import com.main.mirobex.presentation.common.activities.TabsActivity
import unnamed.Permissions

class MainActivity : TabsActivity(), Permissions.Host {
  private var permissionListener: PermissionListener? = null
  override fun requestPermissions(
    permissions: Array<out String>,
    requestCode: Int,
    listener: PermissionListener
  ) {
    permissionListener = listener
    requestPermissions(
      permissions,
      requestCode
    )
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    permissionListener?.let {
      // The listener is dropped only when it returns true; otherwise it stays and sees later
      // results too.
      if (it.onRequestPermissionsResult(requestCode, permissions, grantResults))
        permissionListener = null
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }
}
