// Stand-in for the analytics SDK that TabsActivity starts (not on this build's class path): it
// keeps the configuration it was started with.
package z1

import y1.AnalyticsConfig

object Analytics {
    var config: AnalyticsConfig? = null
        private set

    fun initialize(config: AnalyticsConfig) {
        this.config = config
    }
}
