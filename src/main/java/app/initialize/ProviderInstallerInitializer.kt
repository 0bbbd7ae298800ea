package app.initialize

import android.content.Context
import android.content.Intent
import app.logging.Logger
import com.google.android.gms.security.ProviderInstaller
import com.main.mirobex.MiroBexApplication

/**
 * Brings the security provider up to date through Google Play services, so TLS uses current
 * ciphers; a failure is logged and the app goes on.
 */
class ProviderInstallerInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        try {
            ProviderInstaller.installIfNeededAsync(context, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {
                    Logger.debug(TAG, "security provider installed")
                }

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                    Logger.errorSimple(TAG, "security provider install failed: $errorCode")
                }
            })
        } catch (e: Exception) {
            Logger.logWithThrowable(TAG, "security provider install failed", e)
        }
    }

    private companion object {
        const val TAG = "ProviderInstaller"
    }
}
