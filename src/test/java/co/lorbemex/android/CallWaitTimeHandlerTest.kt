/*
 * Checks that CallWaitTimeHandler stores a menu's voice wait in the call repository. `waitFor`
 * zeroes the stored wait, asks the API manager for the menu's wait times, and pumps the test
 * server until the stored value changes. Menu 2 answers 120 seconds. For menu 9 the ask fails and
 * 86400, one day in seconds, is stored.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallWaitTimeHandlerTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        // Puts back the process-wide uncaught-exception handler that was current when this test
        // instance was built.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun waitFor(menuId: Int): Int {
        val calls = LocalRepository.getInstance(application, UjetConfiguration.instance).callRepository
        // Zero marks "no answer yet", so runUntil waits for any other value. A stored answer of 0
        // would keep it pumping.
        calls.putInt("call_wait_time", 0)
        Injection.provideApiManager(application).getWaitTimes(menuId, "en", CallWaitTimeHandler(calls))
        SdkTestServer.runUntil { calls.getCallWaitTime() != 0 }
        return calls.getCallWaitTime()
    }

    @Test
    fun theMenusVoiceWaitIsStoredAndAFailedAskStoresADay() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)

        assertEquals(120, waitFor(2))
        assertEquals(86400, waitFor(9))
    }
}
