package storereview

import android.content.Context
import android.content.pm.PackageManager

/**
 * In-app review needs the Play Store app on the device.
 */
object StoreReviewAvailability {
    private const val PLAY_STORE_PACKAGE = "com.android.vending"

    fun isAvailable(context: Context): Boolean =
        try {
            context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
