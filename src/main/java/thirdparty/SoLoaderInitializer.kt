package thirdparty

import android.content.Context
import com.facebook.soloader.SoLoader
import com.main.mirobex.MiroBexApplication

/**
 * Prepares SoLoader, which React Native loads its native libraries through.
 */
class SoLoaderInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        SoLoader.init(context, false)
    }
}
