/*
 * Defines SigningHostApplication, the host application used by the Robolectric tests here, and a
 * test that the request dispatcher waits for a token or renews it. The host answers each sign
 * request with a three-part dot-separated token: base64url of "{}", base64url of a claims JSON,
 * and the literal "host". loadCompany drives RemoteCompanyStore through the API manager and waits
 * for either callback. The test expires the server's tokens before each load and checks the order
 * of the requests that follow.
 */
package co.lorbemex.android

import android.app.Application
import co.lorbemex.android.data.LocalRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Base64

/** A host that signs the SDK's auth payload as a JWT naming its end user. */
class SigningHostApplication : Application(), UjetRequestListener {
    /** Each test's SDK data starts from its own preferences, not an earlier test's live repository. */
    override fun onCreate() {
        super.onCreate()
        LocalRepository.reference = null
    }

    override fun onSignPayloadRequest(
        payload: MutableMap<String, Any>?,
        payloadType: UjetPayloadType?,
        tokenCallback: UjetTokenCallback?
    ) {
        // URL-safe Base64 without padding, the encoding used for JWT segments.
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // With a null payload or no "name", JSONObject.put with a null value leaves the name key
        // out of the claims.
        val claims = JSONObject().put("identifier", "user-1").put("name", payload?.get("name")).put("email", "user@example.com")
        // The token is handed over only when a callback was supplied; with a null one nothing
        // happens.
        tokenCallback?.onToken(
            encoder.encodeToString("{}".toByteArray()) + "." + encoder.encodeToString(claims.toString().toByteArray()) + ".host"
        )
    }

    override fun onRequestPushToken(): String = "push-token"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class RequestDispatcherTest {
    private val server = SdkTestServer.server
    /**
     * Captured when the test object is built and restored in stop after each test.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheSdkAtTheStandIn() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
    }

    @After
    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun loadCompany(): CompanySettings {
        var company: CompanySettings? = null
        var failed = false
        // The callbacks only set locals; the wait below ends when either has run.
        RemoteCompanyStore(Injection.provideApiManager(application)).loadItems(object : ResultCallback<CompanySettings> {
            override fun onSuccess(result: CompanySettings) {
                company = result
            }

            override fun onError() {
                failed = true
            }
        })
        SdkTestServer.runUntil { company != null || failed }
        // Fails with a clear message on onError instead of a NullPointerException on the !! below.
        assertTrue("company request failed", !failed)
        return company!!
    }

    @Test
    fun aRequestWaitsForTheTokenAndIsRetriedAfterReauthenticationOn401() {
        server.expireTokens()
        val start = server.requests.size
        val company = loadCompany()
        assertEquals(listOf("en", "es"), company.enabledLanguages.map { it.language })
        // Either no token yet (the request waits for one) or a stale one (401, then a new token).
        val first = server.requests.drop(start)
        assertTrue(first == listOf("POST /auth/token", "GET /api/v2/company") ||
                first == listOf("GET /api/v2/company", "POST /auth/token", "GET /api/v2/company"))

        // A token exists now but the server has expired it, so exactly three requests follow: the
        // rejected request, a new token, then the retry.
        server.expireTokens()
        val again = server.requests.size
        loadCompany()

        assertEquals(
            listOf("GET /api/v2/company", "POST /auth/token", "GET /api/v2/company"),
            server.requests.drop(again)
        )
    }
}
