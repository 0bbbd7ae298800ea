package co.lorbemex.android

import android.app.Application
import android.os.Bundle
import android.os.Looper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import supportserver.SupportServerStandIn
import java.util.Base64

/** A host that signs the SDK's auth payload as a JWT naming its end user. */
class SigningHostApplication : Application(), UjetRequestListener {
    override fun onSignPayloadRequest(
        payload: MutableMap<String, Any>?,
        payloadType: UjetPayloadType?,
        tokenCallback: UjetTokenCallback?
    ) {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val claims = JSONObject().put("identifier", "user-1").put("name", payload?.get("name")).put("email", "user@example.com")
        tokenCallback?.onToken(
            encoder.encodeToString("{}".toByteArray()) + "." + encoder.encodeToString(claims.toString().toByteArray()) + ".host"
        )
    }

    override fun onRequestPushToken(): String = "push-token"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class RequestDispatcherTest {
    private val server = SupportServerStandIn()
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheSdkAtTheStandIn() {
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName)
        info.applicationInfo!!.metaData = Bundle().apply {
            putString("co.lorbemex.android.companyKey", server.companyKey)
            putString("co.lorbemex.android.companyUrl", server.url)
        }
        Ujet.init(application)
    }

    @After
    fun stop() {
        server.close()
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun loadCompany(): CompanySettings {
        var company: CompanySettings? = null
        var failed = false
        RemoteCompanyStore(Injection.provideApiManager(application)).loadItems(object : ResultCallback<CompanySettings> {
            override fun onSuccess(result: CompanySettings) {
                company = result
            }

            override fun onError() {
                failed = true
            }
        })
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (company != null || failed) break
            Thread.sleep(25)
        }
        assertTrue("company request failed", !failed)
        return company!!
    }

    @Test
    fun aRequestWaitsForTheTokenAndIsRetriedAfterReauthenticationOn401() {
        val company = loadCompany()
        assertEquals(listOf("en", "es"), company.enabledLanguages.map { it.language })
        assertEquals(listOf("POST /auth/token", "GET /api/v2/company"), server.requests)

        server.expireTokens()
        loadCompany()

        assertEquals(
            listOf("POST /auth/token", "GET /api/v2/company", "GET /api/v2/company", "POST /auth/token", "GET /api/v2/company"),
            server.requests
        )
    }
}
