/*
 * Keeps a copy of the last configuration seen, taken in setup and replaced on each change. It
 * forwards only real changes to the React instance manager, and only when the host already has an
 * instance.
 */
package configuration

import android.app.Application
import android.content.res.Configuration
import reacthost.ReactNativeHostProvider

/**
 * Keeps React Native informed of configuration changes (night mode, font scale, locale).
 */
object ConfigurationHelper {

    private var configuration: Configuration? = null

    fun setup(application: Application) {
        configuration = Configuration(application.resources.configuration)
    }

    fun updateConfiguration(application: Application, newConfig: Configuration) {
        // An equal configuration returns early, so repeated callbacks with the same values reach
        // React only once. Before setup the stored value is null, and any change passes.
        if (configuration == newConfig) return
        configuration = Configuration(newConfig)
        // The application must implement ReactNativeHostProvider, or this cast throws
        // ClassCastException.
        val host = (application as ReactNativeHostProvider).getReactNativeHost()
        if (host.hasInstance()) {
            host.reactInstanceManager.onConfigurationChanged(application, newConfig)
        }
    }
}
