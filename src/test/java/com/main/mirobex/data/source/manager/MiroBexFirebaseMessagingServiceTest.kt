/*
 * Checks that a new push token given to MiroBexFirebaseMessagingService is registered with Braze,
 * in the app as DeviceMainApplication starts it, once the user has given marketing consent.
 */
package com.main.mirobex.data.source.manager

import android.content.Context
import android.os.Looper
import androidx.core.content.edit
import com.braze.Braze
import com.main.mirobex.DeviceMainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
class MiroBexFirebaseMessagingServiceTest {

    @Test
    fun aNewPushTokenIsRegisteredWithBraze() {
        val app = RuntimeEnvironment.getApplication()
        // Braze runs only with the user's marketing consent.
        app.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            // Written with commit so the consent is stored before the main looper runs.
            putBoolean("consent_marketing", true)
        }
        // Runs any main-thread work the consent change queued before the service is built.
        shadowOf(Looper.getMainLooper()).idle()

        val service = Robolectric.buildService(MiroBexFirebaseMessagingService::class.java).create().get()
        service.onNewToken("push-token-1")

        assertEquals("push-token-1", Braze.getInstance(app).registeredPushToken)
    }
}
