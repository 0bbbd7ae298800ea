/*
 * Robolectric tests of MainApplication as the SDK's request listener. sign passes a payload to
 * onSignPayloadRequest and pumps the main looper until the Result callback records an answer or 15
 * s pass. The identity comes from SetUJetPropertiesInMemory, and a returned token is checked with
 * AppServers.backend.verify, which gives back its claims.
 */
package com.mirobex.features.ujet.domain

import android.os.Looper
import appbackend.AppServers
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetTokenCallback
import com.main.mirobex.MainApplication
import com.main.mirobex.StandInServersApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The support SDK asks the app to sign its end-user payload; the app posts it, with the stored
 * identity merged in, to its signing endpoint (the stand-in here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServersApplication::class)
class UJetSignInTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Collects one answer from the app; either path sets done, so sign can stop waiting.
     */
    private class Result : UjetTokenCallback {
        var token: String? = null
        var failed = false
        var done = false
        override fun onToken(token: String?) { this.token = token; done = true }
        override fun onError() { failed = true; done = true }
    }

    private fun sign(payload: MutableMap<String, Any>): Result {
        val result = Result()
        app.onSignPayloadRequest(payload, UjetPayloadType.AuthToken, result)
        // Idles the main looper every 10 ms so posted work and the callback can run on this
        // thread.
        val deadline = System.currentTimeMillis() + 15_000
        while (!result.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("The callback was not called", result.done)
        return result
    }

    @Test
    fun theSignedTokenCarriesTheStoredIdentityAndThePayload() {
        // The stored identity has no phone number; the claims below show it as an empty string.
        SetUJetPropertiesInMemory()(mapOf("identifier" to "user-42", "name" to "Ada", "email" to "ada@example.com"))

        val result = sign(mutableMapOf("device_uuid" to "device-1", "name" to "from the SDK"))

        // The identity fields come from the stored properties, while device_uuid comes from the
        // SDK's payload.
        val claims = AppServers.backend.verify(result.token!!)!!
        assertEquals("user-42", claims.getString("identifier"))
        assertEquals("Ada", claims.getString("name"))
        assertEquals("", claims.getString("phone_number"))
        assertEquals("device-1", claims.getString("device_uuid"))
        // No push token is handed to the SDK.
        assertNull(app.onRequestPushToken())
    }

    @Test
    fun aRefusedSigningReportsAnError() {
        // With no identity stored the signing is refused, and the app reports that through
        // onError.
        SetUJetPropertiesInMemory()(emptyMap())

        val result = sign(mutableMapOf("device_uuid" to "device-1"))

        assertTrue(result.failed)
        assertNull(result.token)
    }
}
