/*
 * Under Robolectric, builds a ServiceComponent from a PerfModule around a named FirebaseApp. It
 * checks that service gives back a non-null client and the same one on a second read. It also
 * checks that building without a module throws IllegalStateException.
 */
package app.di

import android.app.Application
import app.perf.di.PerfModule
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.installations.FirebaseInstallations
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceComponentTest {
    @Test
    fun buildsOnePerformanceClientFromTheModulesProviders() {
        val options = FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1")
            .setApiKey("AIzaTestKeyForLocalRunsOnly0000000000")
            .setProjectId("local-test")
            .build()
        // A named app is separate from the default FirebaseApp, so the default instance is left
        // untouched.
        val app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, "perf-test")
        val module = PerfModule(app, FirebaseInstallations.getInstance(app), { null }, { null })

        val component = ServiceComponent.builder().setModule(module).build()
        val client = component.service

        assertNotNull(client)
        // assertSame requires the identical object on a second read, not just an equal one.
        assertSame(client, component.service)
        // The builder fails at build when setModule was never called.
        assertThrows(IllegalStateException::class.java) { ServiceComponent.builder().build() }
    }
}
