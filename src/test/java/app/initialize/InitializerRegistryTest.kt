/*
 * Checks that InitializerRegistry runs its initializers once, in the order they were added, and
 * its configurations on every initialize call. step builds an ApplicationInitializer that only
 * records its name, so the calls list shows the order in which they ran.
 */
package app.initialize

import android.content.Context
import com.main.mirobex.MiroBexApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.main.mirobex.DeviceMainApplication
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
class InitializerRegistryTest {

    private val calls = mutableListOf<String>()

    private fun step(name: String) = object : MiroBexApplication.ApplicationInitializer {
        override fun initialize(context: Context) {
            calls.add(name)
        }
    }

    @Test
    fun runsInitializersInOrderOnceThenConfigurationsEachTime() {
        val registry = InitializerRegistry().apply {
            addInitializer(step("logging"))
            addConfiguration(step("firebase"))
            addInitializer(step("tracking"))
            addInitializer(step("shortcuts"))
        }
        val context = RuntimeEnvironment.getApplication()

        registry.initialize(context)
        // firebase was added second but runs last: on the first call, all three initializers run
        // before the configuration.
        assertEquals(listOf("logging", "tracking", "shortcuts", "firebase"), calls)

        calls.clear()
        registry.initialize(context)
        // The second call skips the initializers that already ran and repeats only the
        // configuration.
        assertEquals(listOf("firebase"), calls)
    }
}
