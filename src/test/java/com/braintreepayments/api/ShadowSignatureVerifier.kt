package com.braintreepayments.api

import android.content.Context
import android.content.pm.PackageManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Braintree's check that an app on the device is signed with its vendor's certificate (a device
 * part): Robolectric installs apps without their vendor's certificate, so an installed app counts
 * as the vendor's own, as the Venmo app the payments tests put on the device.
 */
@Implements(className = "com.braintreepayments.api.SignatureVerifier")
class ShadowSignatureVerifier {
    @Implementation
    protected fun isSignatureValid(context: Context, packageName: String, certificateHash: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
