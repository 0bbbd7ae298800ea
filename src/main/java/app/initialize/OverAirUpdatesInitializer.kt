/*
 * Builds a property map that holds the stored updates URL under the key updateUrl. The map is
 * empty when no URL is stored. It then passes the map with the context to d_2.r.c.
 */
package app.initialize

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import app.updates.OverAirUpdatesPreferences
import app.net.urls.d_2
import com.main.mirobex.MiroBexApplication

class OverAirUpdatesInitializer(private val context: Context, private val overAirUpdatesPreferences: OverAirUpdatesPreferences) :
    MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        val properties: Map<String, Uri> = buildMap {
            overAirUpdatesPreferences.updatesUrl?.run { put("updateUrl", this.toUri()) }
        }
        d_2.r.c(context, properties)
    }
}
