/*
 * Turns off the Braze SDK for the application context, doing nothing when it is already disabled.
 */
package app.initialize

import com.braze.Braze
import com.main.mirobex.MainApplication

class BrazeUninitializer(private val application: MainApplication) {
    fun disableSdk() {
        if (!Braze.isDisabled) {
            Braze.disableSdk(application.applicationContext)
        }
    }
}
