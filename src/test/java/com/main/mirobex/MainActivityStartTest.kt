package com.main.mirobex

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.core.content.pm.ShortcutManagerCompat
import app.initialize.InitializerRegistry
import np.ReactNativeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.StartupTasks

@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
class MainActivityStartTest {

    @Test
    fun startsTheAppAndShowsReactNativeInItsView() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The start-up sequence ran: StartupTasks first, then the registered initializers.
        assertTrue(StartupTasks.startedAt > 0)
        assertTrue(app.applicationInitializer is InitializerRegistry)
        val prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // The package version initializer stored the manifest's version name and code.
        assertEquals("1.0" to "1", prefs.getString("version", null) to prefs.getString("build", null))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The shortcuts initializer's work lands on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }
        assertEquals(listOf("search", "cart"), shortcuts)

        // Translations load from disk (the translations host is out of reach), then the "main"
        // component is added into react_native_view.
        val deadline = System.currentTimeMillis() + 30_000
        while (activity.supportFragmentManager.findFragmentByTag("react_native_fragment") == null &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag("react_native_fragment")
        assertTrue(fragment is ReactNativeFragment)
        val container = activity.findViewById<View>(R.id.react_native_view)!!
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(R.id.react_native_view, fragment!!.id)
    }
}
