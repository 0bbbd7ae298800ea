/*
 * Robolectric tests that run InitializeUJet on a HostApplication and then read the SDK's global
 * state: the initialized flag, the registered request listener, the log level, the default
 * uncaught-exception handler and the smart-actions cache directory. HostApplication is the
 * configured application, so the SDK accepts it as listener; it fails every sign request and gives
 * a fixed push token. Each test instance records the process's default handler and puts it back
 * afterwards, because initialization replaces it.
 */
package com.mirobex.features.ujet.domain

import android.app.Application
import android.util.Log
import org.robolectric.RuntimeEnvironment
import co.lorbemex.android.Logger
import co.lorbemex.android.SmartActionsManager
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.UjetExceptionHandler
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetRuntimeException
import co.lorbemex.android.UjetTokenCallback
import co.lorbemex.android.internal.UjetInternal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A host Application as the SDK expects one: it answers the SDK's sign and push-token requests. */
class HostApplication : Application(), UjetRequestListener {
    /**
     * Always answers through onError, so any sign request made while these tests run gets no
     * token.
     */
    override fun onSignPayloadRequest(
        payload: MutableMap<String, Any>?,
        payloadType: UjetPayloadType?,
        tokenCallback: UjetTokenCallback?
    ) {
        tokenCallback?.onError()
    }

    override fun onRequestPushToken(): String = "push-token"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class InitializeUJetTest {
    /**
     * Read when JUnit constructs the test instance, before the test initializes the SDK, so it
     * holds the handler as it was before the SDK wrapped it.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun initializesTheSdkTheWayTheAppCallsIt() {
        val application = RuntimeEnvironment.getApplication()

        // InitializeUJet() builds the use case and the second pair of parentheses runs it with the
        // application.
        InitializeUJet()(application)

        assertTrue(UjetInternal.isInitialized)
        assertSame(application, UjetInternal.checkInitialized())
        assertEquals("push-token", UjetInternal.getUjetRequestListener()!!.onRequestPushToken())
        // Ujet.init takes the option defaults: log level WARN, exception handler on.
        assertEquals(Log.WARN, UjetConfiguration.instance.logLevel)
        assertEquals(Log.WARN, Logger.logLevel)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is UjetExceptionHandler)
        assertTrue(SmartActionsManager.cacheDirectory.isDirectory)
    }

    @Test
    fun repeatedInitWrapsTheDefaultHandlerOnce() {
        val application = RuntimeEnvironment.getApplication()
        InitializeUJet()(application)
        // Kept so the second initialization can be shown to neither replace nor rewrap it.
        val installed = Thread.getDefaultUncaughtExceptionHandler() as UjetExceptionHandler

        InitializeUJet()(application)

        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler())
        // The handler it wraps is not itself a UjetExceptionHandler, so the repeated init did not
        // nest the SDK's handler inside its own.
        assertFalse(installed.defaultHandler is UjetExceptionHandler)
    }

    @Test(expected = UjetRuntimeException::class)
    fun anApplicationThatIsNoRequestListenerIsRefused() {
        // A plain Application is no UjetRequestListener, so init throws the UjetRuntimeException
        // the annotation expects.
        UjetInternal.init(Application(), co.lorbemex.android.UjetOption.Builder().build())
    }
}
