// Stand-in for the over-the-air updates controller of expo-updates (no Maven registry serves it),
// under the names the app calls: d_2.r is the controller, c(context, configuration) starts it with
// the app's configuration (the "updateUrl" override, when one is set).
package app.net.urls

import android.content.Context
import android.net.Uri

class d_2 private constructor() {

    /**
     * The configuration the controller was started with; null before it starts.
     */
    var configuration: Map<String, Uri>? = null
        private set

    fun c(context: Context, configuration: Map<String, Uri>) {
        this.configuration = configuration
    }

    companion object {
        @JvmField
        val r = d_2()
    }
}
