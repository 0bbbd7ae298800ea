/*
 * Checks that saving a phone number through PhoneNumberSaveUseCase keeps an already stored number
 * unless the save is forced. Both helpers run their use case on the same LanguagePreferences
 * storage through the use-case handler, then drain the Robolectric main looper before returning,
 * so a write is finished before the next read.
 */
package co.lorbemex.android

import android.os.Looper
import co.lorbemex.android.clean.entity.device.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhoneNumberSaveUseCaseTest {
    private val storage = LanguagePreferences(RuntimeEnvironment.getApplication(), JsonSerializer())
    private val runner = Injection.provideUseCaseHandler()

    private fun save(number: PhoneNumber, forceUpdate: Boolean) {
        runner.execute(PhoneNumberSaveUseCase(storage), PhoneNumberSaveUseCase.Params(number, forceUpdate))
        // idle() runs every task pending on the main looper, so work the handler posted for this
        // save is done before the next save or read starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun saved(): PhoneNumber {
        var read: PhoneNumber? = null
        runner.executeSerial(GetPhoneNumber(storage), GetPhoneNumber.RequestValues(),
            object : UseCase.UseCaseCallback<GetPhoneNumber.ResponseValue> {
                override fun onSuccess(response: GetPhoneNumber.ResponseValue) { read = response.phoneNumber }
                override fun onError() {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        // read stays null if onSuccess never ran (for example if onError was called), so the !!
        // makes that case fail with an exception here rather than at the assertion.
        return read!!
    }

    @Test
    fun aCompleteSavedNumberIsKeptUnlessTheUserEntersOne() {
        save(PhoneNumber("1", "6502530000", "US"), false)
        // A second unforced save with a different number; the assertion below expects the US
        // number saved first to remain.
        save(PhoneNumber("44", "7400123456", "GB"), false)
        assertEquals(listOf("1", "6502530000", "US"), saved().let { listOf(it.countryCode, it.phoneNumber, it.regionCode) })

        // The same GB number with forceUpdate set to true replaces the stored one.
        save(PhoneNumber("44", "7400123456", "GB"), true)
        assertEquals(listOf("44", "7400123456", "GB"), saved().let { listOf(it.countryCode, it.phoneNumber, it.regionCode) })
    }
}
