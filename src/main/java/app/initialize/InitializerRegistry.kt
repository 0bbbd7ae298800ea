/*
 * Collects initializers and configurations and runs them in insertion order, all initializers
 * first and then all configurations.
 */
package app.initialize

import android.content.Context
import com.main.mirobex.MiroBexApplication
import java.util.LinkedList

class InitializerRegistry : MiroBexApplication.ApplicationInitializer {

    private val initializers = LinkedList<MiroBexApplication.ApplicationInitializer>()

    private val configurations = LinkedList<MiroBexApplication.ApplicationInitializer>()

    fun addConfiguration(configuration: MiroBexApplication.ApplicationInitializer) {
        configurations.add(configuration)
    }

    fun addInitializer(initialization: MiroBexApplication.ApplicationInitializer) {
        initializers.add(initialization)
    }

    override fun initialize(context: Context) {
        // Initializers
        initializers.forEach { it.initialize(context) }
        // Initializers are dropped after they run, so a later initialize call runs only the
        // configurations, which are kept and run again each time.
        initializers.clear()

        // Configurations
        configurations.forEach { it.initialize(context) }
    }
}
