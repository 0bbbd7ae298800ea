/*
 * Runs RatePresenter and RatingPresenter against a JDK HttpServer on a loopback port, building the
 * SDK's auth manager, dispatcher and API by hand instead of through Ujet.init. setUp stores a
 * token so no signing is needed and saves a ratable call 7 with an agent and CSAT turned on. The
 * server records each request as method, path and body, or, while failing is set, closes the
 * exchange unanswered. waitFor polls a condition and drains the main looper between sleeps. The
 * tests check the body sent and whether the stored rating is still there afterwards.
 */
package co.lorbemex.android

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import co.lorbemex.android.api.lib.AuthToken
import co.lorbemex.android.data.LocalRepository
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The rating goes out as PUT {comm}/{id}/rating to the SDK's server (a local server here). A
 * failed send keeps the rating; RatingPresenter resends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatePresenterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because the server's handler thread adds to the list while the test thread
     * reads it.
     */
    private val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Volatile so the value set on the test thread is seen by the server's handler thread.
     */
    @Volatile private var failing = false
    private lateinit var server: HttpServer
    private lateinit var api: UjetApi
    private lateinit var repository: LocalRepository

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; the real port is read back for the company
        // URL below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A single context at "/" receives every path the client calls.
        server.createContext("/") { exchange ->
            if (failing) {
                // Closed without an answer: the client sees an I/O failure.
                exchange.close()
                return@createContext
            }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A recorded line looks like "PUT /api/v2/calls/7/rating {"rating":4}", which is what
            // the tests compare against.
            requests.add("${exchange.requestMethod} ${exchange.requestURI.path} $body")
            val reply = "{}".toByteArray()
            // Status 200 with the exact length of the two-byte "{}" body.
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()

        val metaData = Bundle().apply {
            putString("co.lorbemex.android.companyKey", "company")
            // Built from the port actually bound, so the SDK sends to this server.
            putString("co.lorbemex.android.companyUrl", "http://127.0.0.1:${server.address.port}/")
        }
        val configuration = UjetConfiguration(metaData, 0, UjetOption.Builder().build())
        // Also set as the shared instance, so code that reads UjetConfiguration.instance sees this
        // server.
        UjetConfiguration.instance = configuration
        val serializer = JsonSerializer.getInstance()
        // A token already stored, so requests go out without the host signing one.
        context.getSharedPreferences("co.lorbemex.android.data.auth", Context.MODE_PRIVATE).edit()
            .putString("auth_token", serializer.toJson(AuthToken().apply { authToken = "token" })).commit()
        val executors = Injection.provideAppExecutors()
        val authManager = AuthManager(configuration, context, executors, serializer,
            Injection.provideUseCaseHandler(),
            SaveEndUserUseCase(PreferenceStore(context, serializer)),
            GetPhoneNumber(LanguagePreferences(context, serializer)))
        // The dispatcher and the API get the same AuthManager, so both use the token stored above.
        val dispatcher = RequestDispatcher(configuration, serializer, executors, authManager,
            Injection.provideErrorHandler(context))
        api = UjetApi(configuration, executors, serializer, Injection.getContextPreferences(context),
            dispatcher, authManager)
        repository = LocalRepository(configuration, context)
        // A finished call 7 with an agent named Ann and CSAT turned on; isRatePossible is expected
        // to be true after this save and false once the rating is sent.
        repository.rateRepository.saveCallRating(Call2().apply {
            id = 7
            agent = Agent().apply { name = "Ann" }
            csatSetting = FeatureSettings(true)
        }, true)
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun theChosenRatingIsSentAndTheStoredSessionCleared() {
        // FormView returns 4 from getCallState, so 4 is the score the presenter sends.
        val view = FormView(score = 4)
        val presenter = RatePresenter(repository, api, view)
        presenter.start()
        // After start and showRetry the rating goes out, as the wait on finished and the single
        // recorded PUT show.
        presenter.showRetry()

        waitFor { view.finished }
        assertEquals(listOf("PUT /api/v2/calls/7/rating {\"rating\":4}"), requests)
        // Nothing is left to rate after a successful send.
        assertFalse(repository.rateRepository.isRatePossible())
    }

    @Test
    fun aFailedRatingIsKeptAndTheResendDialogSendsIt() {
        // While failing is true the server closes each exchange before recording it, so the failed
        // attempt is missing from requests.
        failing = true
        val form = FormView(score = 2)
        RatePresenter(repository, api, form).apply {
            start()
            // The feedback "slow" set here shows up in the resent body below.
            showMessage("slow")
            showRetry()
        }
        // showReconnecting is the callback FormView turns into failed.
        waitFor { form.failed }
        assertTrue(repository.rateRepository.isRatePossible())

        failing = false
        val dialog = ResendView()
        // A new presenter resends the rating kept by the failed attempt, with its stored score and
        // feedback.
        RatingPresenter(repository, api, dialog).apply {
            start()
            submit()
        }
        waitFor { dialog.succeeded }
        assertFalse(dialog.skipped)
        // Only the resend is in requests, since the failed attempt was closed before it was
        // recorded.
        assertEquals(listOf("PUT /api/v2/calls/7/rating {\"rating\":2,\"feedback\":\"slow\"}"), requests)
        assertFalse(repository.rateRepository.isRatePossible())
    }

    private fun waitFor(condition: () -> Boolean) {
        // A 20-second limit on the wait.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Fails with "timed out" once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Returns the given score from getCallState; hideLoading sets finished and showReconnecting
     * sets failed, and every other callback does nothing.
     */
    private class FormView(private val score: Int) : CallView3 {
        var finished = false
        var failed = false
        override fun isVisible() = true
        override fun getCallState() = score
        override fun showCall(agent: Agent?) {}
        override fun showCallAt(agent: Agent?, score: Int) {}
        override fun showCallWithFlag(agent: Agent?, score: Int, submitted: Boolean) {}
        override fun showCallWithMessage(agent: Agent?, score: Int, message: String?, submitted: Boolean) {}
        override fun setLoading(loading: Boolean) {}
        override fun hideLoading() { finished = true }
        override fun showError(stringId: Int) {}
        override fun showReconnecting() { failed = true }
        override fun dismiss() {}
    }

    /**
     * Records showSuccessDialog as succeeded and onRatingSkipped as skipped; the other callbacks
     * do nothing.
     */
    private class ResendView : InCallView2 {
        var succeeded = false
        var skipped = false
        override fun isVisible() = true
        override fun isActive() = true
        override fun setLoading(loading: Boolean) {}
        override fun showSuccessDialog() { succeeded = true }
        override fun clearError() {}
        override fun onRatingSkipped() { skipped = true }
    }
}
