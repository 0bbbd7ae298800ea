package com.mirobex.reactnative

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import app.di2.AppComponent
import app.net.urls.d_2
import co.lorbemex.android.activity.UjetActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.main.mirobex.DeviceMainApplication
import com.main.mirobex.MainApplication
import com.mirobex.reactnative.advertising.AdSupportModule
import com.mirobex.reactnative.apprating.AppRatingReactModule
import com.mirobex.reactnative.auth.AuthModule
import com.mirobex.reactnative.firebase.FirebaseModule
import com.mirobex.reactnative.gdpr.ConsentModule
import com.mirobex.reactnative.ota.OverAirUpdatesModule
import com.mirobex.reactnative.payments.RecordingPromise
import com.mirobex.reactnative.payments.ShadowArguments
import com.mirobex.reactnative.shared.BadInputDataException
import com.mirobex.reactnative.ujet.UJetModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import privacy.ConsentArea

/**
 * The native modules as the started app hands them to React Native (its package list), each
 * method called the way the bridge calls it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = DeviceMainApplication::class,
    shadows = [ShadowArguments::class],
    instrumentedPackages = ["com.facebook.react.bridge"]
)
class ReactModulesTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val component = app.getComponent() as AppComponent
    private val reactContext = ReactApplicationContext(app)
    private val modules: List<NativeModule> = app.createReactDelegate(reactContext).createModules()

    private inline fun <reified T> module(): T = modules.filterIsInstance<T>().single()

    @Test
    fun adSupportStateIsRefusedWithoutPlayServices() {
        val promise = call { module<AdSupportModule>().getAdSupportState(it) }

        // The advertising id comes from Play services, which this host does not have.
        assertEquals("com.google.android.gms.common.GooglePlayServicesNotAvailableException", promise.error!!.javaClass.name)
    }

    @Test
    fun storeReviewIsAvailableWithThePlayStoreAndAnActivity() {
        val storeReview = module<AppRatingReactModule>()
        assertEquals(false, call { storeReview.isAvailableAsync(it) }.value)

        shadowOf(app.packageManager).installPackage(
            android.content.pm.PackageInfo().apply { packageName = "com.android.vending" }
        )
        reactContext.onHostResume(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())

        assertEquals(true, call { storeReview.isAvailableAsync(it) }.value)
    }

    @Test
    fun loginStoresTheTokenAndLogoutClearsIt() {
        val auth = module<AuthModule>()
        val repository = component.getAuthRepository()

        val loginPromise = RecordingPromise()
        auth.login(JavaOnlyMap.of("token", " Bearer abc ", "userId", " 42 "), loginPromise)
        idle()
        assertEquals("abc", repository.token())
        assertEquals("42", repository.userId())
        assertTrue(loginPromise.settled && loginPromise.code == null)

        val logoutPromise = RecordingPromise()
        auth.logout(logoutPromise)
        idle()
        assertFalse(repository.isLoggedIn())
        assertTrue(logoutPromise.settled && logoutPromise.code == null)
    }

    @Test
    fun aMissingTokenRejectsTheLoginAsBadInput() {
        val promise = RecordingPromise()

        module<AuthModule>().login(JavaOnlyMap.of("userId", "42"), promise)

        assertEquals("E_UNKNOWN_ERROR", promise.code)
        val cause = promise.error as BadInputDataException
        assertEquals("E_BAD_INPUT", cause.code)
        assertEquals("Required key=token is null", cause.message)
        assertFalse(component.getAuthRepository().isLoggedIn())
    }

    @Test
    fun firebaseIdsWithoutMarketingConsentAreNull() {
        val firebase = module<FirebaseModule>()
        setMarketingConsent(false)

        // Resolved at once, without asking Firebase (whose ids need its servers and Play services).
        assertNull(call { firebase.getAppInstanceId(it) }.value)
        assertNull(call { firebase.getInstallationId(it) }.value)
    }

    @Test
    fun consentManagerUpdatesTheConsentStore() {
        val consent = module<ConsentModule>()
        val store = component.getConsentStore()

        consent.updateConsentManager(JavaOnlyMap.of("functional", true, "advertising", false, "marketing", true))
        assertTrue(store.isGranted(ConsentArea.Functional))
        assertFalse(store.isGranted(ConsentArea.Advertising))
        assertTrue(store.isGranted(ConsentArea.Marketing))

        // A key left out leaves its area as it was.
        consent.updateConsentManager(JavaOnlyMap.of("marketing", false))
        assertTrue(store.isGranted(ConsentArea.Functional))
        assertFalse(store.isGranted(ConsentArea.Marketing))
    }

    @Test
    fun theUpdatesUrlSetFromJavaScriptIsReadBackAndStartsTheUpdates() {
        val updates = module<OverAirUpdatesModule>()
        val url = "https://updates.example/manifest"

        assertEquals(true, call { updates.setUpdatesUrl(JavaOnlyMap.of("expo_updates_url", url), it) }.value)
        assertEquals(url, call { updates.getUpdatesUrl(it) }.value)

        component.getOverAirUpdatesInitializer().initialize(app)
        assertEquals(mapOf("updateUrl" to Uri.parse(url)), d_2.r.configuration)
    }

    @Test
    fun runInAppChatOpensTheSupportScreen() {
        module<UJetModule>().runInAppChat(JavaOnlyMap.of("preferredLanguage", "es", "menuKey", "menu-7"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)
    }

    private fun setMarketingConsent(granted: Boolean) {
        app.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            putBoolean("consent_marketing", granted)
        }
    }

    private fun call(method: (RecordingPromise) -> Unit): RecordingPromise {
        val promise = RecordingPromise()
        method(promise)
        val deadline = System.currentTimeMillis() + 15_000
        while (!promise.settled && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("The promise was not settled", promise.settled)
        return promise
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
