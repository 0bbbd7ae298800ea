package thirdparty

import android.content.Context
import android.content.pm.ApplicationInfo
import app.logging.Logger
import com.main.mirobex.MiroBexApplication

/**
 * Flipper, the desktop debugger, attaches to debuggable builds only; this build carries no Flipper
 * client, so a debuggable build logs that none is attached.
 */
class FlipperInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Logger.debug("Flipper", "no Flipper client in this build")
        }
    }
}
