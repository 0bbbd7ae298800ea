/*
 * Completes Facebook SDK initialization when the application initializers run.
 */
package app.initialize

import android.content.Context
import com.main.mirobex.MiroBexApplication
import com.facebook.FacebookSdk

class ThirdPartySdkInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        FacebookSdk.fullyInitialize()
    }
}
