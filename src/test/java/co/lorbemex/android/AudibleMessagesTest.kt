/*
 * Checks that audible messages are fetched from the server once for the SDK's language and then
 * served from what was kept. load runs the messages use case through the serial handler with a
 * refresh flag, waits for its callback and returns the connecting text. The server's request log
 * shows whether a fetch happened.
 */
package co.lorbemex.android

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class AudibleMessagesTest {
    /**
     * Saved so that restore can put the default handler back after the test.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun load(refresh: Boolean): String {
        var answer: Any? = null
        Injection.provideUseCaseHandler().executeSerial(Injection.provideGetAudibleMessages(application),
            ToggleFlagAction.ToggleInput(refresh), object : UseCase.UseCaseCallback<UseCase.ResponseValue> {
                override fun onSuccess(response: UseCase.ResponseValue) { answer = response }
                override fun onError() { answer = "error" }
            })
        SdkTestServer.runUntil { answer != null }
        // On error, answer holds the string error, so this cast fails the test.
        return (answer as ToggleFlagAction.ActionPayload).payload.connecting.text
    }

    @Test
    fun aRefreshFetchesTheSdkLanguagesMessagesAndLaterLookupsKeepThem() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("es").build())
        // Counts only requests for the es messages, relative to a baseline because the server is
        // shared across tests.
        val fetches = { SdkTestServer.server.requests.count { it == "GET /api/v2/audible_messages/es" } }
        val before = fetches()

        assertEquals("Conectando con un agente", load(refresh = true))
        assertEquals(before + 1, fetches())
        assertEquals("Conectando con un agente", load(refresh = false))
        assertEquals(before + 1, fetches())
    }
}
