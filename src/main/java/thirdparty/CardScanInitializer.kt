package thirdparty

import android.content.Context
import app.logging.Logger
import com.main.mirobex.MiroBexApplication

/**
 * Card scanning starts its scanner when the scan screen opens; at start-up it only logs that it
 * is available.
 */
class CardScanInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        Logger.debug("CardScan", "card scan available")
    }
}
