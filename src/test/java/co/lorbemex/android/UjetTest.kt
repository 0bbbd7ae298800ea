/*
 * Checks two Ujet entry points. Turning the exception-handler option off must put back the handler
 * that Ujet.init wrapped, and disconnect with no session must only store its callback. The After
 * step restores the process-wide default handler so other tests keep theirs.
 */
package co.lorbemex.android

import com.mirobex.features.ujet.domain.HostApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class UjetTest {
    /**
     * Read when the test instance is created, before the test installs its own handler.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun turningTheExceptionHandlerOffPutsBackTheHandlerItWrapped() {
        // A no-op handler, checked by identity with assertSame after the option is turned off.
        val hostHandler = Thread.UncaughtExceptionHandler { _, _ -> }
        Thread.setDefaultUncaughtExceptionHandler(hostHandler)
        Ujet.init(RuntimeEnvironment.getApplication())
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is UjetExceptionHandler)

        Ujet.setOptions(UjetOption.Builder().setUncaughtExceptionHandlerEnabled(false).build())

        assertSame(hostHandler, Thread.getDefaultUncaughtExceptionHandler())
        assertFalse(UjetConfiguration.instance.exceptionHandlerEnabled)
    }

    @Test
    fun disconnectWithNoSessionOnlyKeepsTheCallback() {
        Ujet.init(RuntimeEnvironment.getApplication())
        val callback = UjetResponseCallback { }

        Ujet.disconnect(callback)

        // With no session to end, the callback is only kept, and the status stays None.
        assertSame(callback, AndroidUtils.responseCallback)
        assertSame(UjetStatus.None, Ujet.getStatus())
    }
}
