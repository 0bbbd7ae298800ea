/*
 * Robolectric tests of the native modules that MainApplication's react delegate creates, each
 * method driven as the bridge would drive it with a RecordingPromise. The application, its
 * AppComponent, a ReactApplicationContext and the module list are built once per test instance,
 * and module() picks the single instance of a type from that list. call starts a method with a
 * fresh promise, and await idles the main looper every 10 ms for up to 15 s until a value appears,
 * so asynchronous module work finishes inside the test. Tests that need an activity build one with
 * Robolectric and hand it to the context through onHostResume.
 */
package com.mirobex.reactnative

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import app.di2.AppComponent
import app.net.urls.d_2
import braintreegateway.BraintreeGatewayStandIn
import co.lorbemex.android.activity.UjetActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.permissions.PermissionsModule
import com.facebook.react.shell.MainReactPackage
import com.main.mirobex.DeviceMainApplication
import com.main.mirobex.MainActivity
import com.main.mirobex.MainApplication
import com.mirobex.reactnative.advertising.AdSupportModule
import com.mirobex.reactnative.apprating.AppRatingReactModule
import com.mirobex.reactnative.auth.AuthModule
import com.mirobex.reactnative.firebase.FirebaseModule
import com.mirobex.reactnative.gdpr.ConsentModule
import com.mirobex.reactnative.ota.OverAirUpdatesModule
import com.mirobex.reactnative.payments.PaymentsModule
import com.mirobex.reactnative.payments.RecordingPromise
import com.mirobex.reactnative.payments.ShadowArguments
import com.mirobex.reactnative.payments.ShadowReactContext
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
    shadows = [ShadowArguments::class, ShadowReactContext::class],
    instrumentedPackages = ["com.facebook.react.bridge"]
)
class ReactModulesTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val component = app.getComponent() as AppComponent
    private val reactContext = ReactApplicationContext(app)
    /**
     * The same list the app gives React Native, so the tests exercise the modules as registered.
     */
    private val modules: List<NativeModule> = app.createReactDelegate(reactContext).createModules()

    /**
     * single() fails the test if the list holds none, or more than one, module of the type.
     */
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
        // Before the store package is installed and an activity is resumed, the answer is false.
        assertEquals(false, call { storeReview.isAvailableAsync(it) }.value)

        // Both the store package and a current activity on the context are needed before the
        // answer turns true.
        shadowOf(app.packageManager).installPackage(
            android.content.pm.PackageInfo().apply { packageName = "com.android.vending" }
        )
        reactContext.onHostResume(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())

        assertEquals(true, call { storeReview.isAvailableAsync(it) }.value)
    }

    @Test
    fun aFailedStoreReviewRejectsThePromise() {
        reactContext.onHostResume(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())

        // This host has no Play Store service, so the review request fails.
        assertEquals("ERR_STORE_REVIEW_FAILED", call { module<AppRatingReactModule>().requestReview(it) }.code)
    }

    @Test
    fun loginStoresTheTokenAndLogoutClearsIt() {
        val auth = module<AuthModule>()
        val repository = component.getAuthRepository()

        val loginPromise = RecordingPromise()
        // Token and user id come with surrounding spaces and a "Bearer " prefix; the stored values
        // below come without them.
        auth.login(JavaOnlyMap.of("token", " Bearer abc ", "userId", " 42 "), loginPromise)
        // Login finishes on the main looper, so the repository is read only after idling it.
        idle()
        assertEquals("abc", repository.token())
        assertEquals("42", repository.userId())
        // Settled with no code means the promise was resolved, not rejected.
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

        // The promise carries the generic code; the specific E_BAD_INPUT code is only on the
        // exception passed as the error.
        assertEquals("E_UNKNOWN_ERROR", promise.code)
        val cause = promise.error as BadInputDataException
        assertEquals("E_BAD_INPUT", cause.code)
        assertEquals("Required key=token is null", cause.message)
        // Rejected input leaves no session behind.
        assertFalse(component.getAuthRepository().isLoggedIn())
    }

    @Test
    fun firebaseIdsWithoutMarketingConsentAreNullAndTheInstallationIdWithIt() {
        val firebase = module<FirebaseModule>()
        // Written straight into the preferences file before any Firebase call, so the module reads
        // it on this call.
        setMarketingConsent(false)

        // Resolved at once, without asking Firebase (whose ids need its servers and Play services).
        assertNull(call { firebase.getAppInstanceId(it) }.value)
        assertNull(call { firebase.getInstallationId(it) }.value)

        // With consent Firebase gives the installation id it made for this device.
        setMarketingConsent(true)
        val installationId = call { firebase.getInstallationId(it) }.value as String
        // Checks only the shape: 22 characters, the first from c to f, the rest word characters or
        // dashes; the message is the id itself, so a failure shows it.
        assertTrue(installationId, Regex("[c-f][\\w-]{21}").matches(installationId))
    }

    @Test
    fun permissionsFromJavaScriptAreAskedThroughMainActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        reactContext.onHostResume(activity)
        // PermissionsAndroid is taken from the React instance manager's MainReactPackage, not from
        // the app's module list.
        val permissions = app.getReactNativeHost().reactInstanceManager.packages.filterIsInstance<MainReactPackage>()
            .single().getModule("PermissionsAndroid", reactContext) as PermissionsModule

        val promise = RecordingPromise()
        permissions.requestPermission(Manifest.permission.CAMERA, promise)
        // The system's permission dialog: the user allows it.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The result is delivered through MainActivity, the activity that made the request, and
        // the promise then resolves.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals("granted", promise.value)
    }

    /**
     * use closes the gateway when the test ends, whether it passes or fails.
     */
    @Test
    fun aPayPalVaultGoesOnInMainActivityWhenTheBrowserReturns() = BraintreeGatewayStandIn().use { gateway ->
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        reactContext.onHostResume(controller.get())
        val params = JavaOnlyMap.of(
            "braintreeClientToken", gateway.clientToken(), "paymentSystem", "payPal",
            "paymentInfo", JavaOnlyMap.of("total", 5.0, "currency", "USD")
        )
        val promise = RecordingPromise()
        module<PaymentsModule>().requestPayment(params, promise)
        // The first activity the PayPal flow starts is the browser; its data is the approval page
        // address passed to payerRedirect.
        val browser = await { shadowOf(controller.get()).nextStartedActivity }

        // The buyer approves; the browser opens the app's return link, which the device hands to the
        // activity the manifest names for it, under that activity's launch mode.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(gateway.payerRedirect(browser.data.toString(), approved = true)))
        // Resolves the return link as the system would, with BROWSABLE added because a browser
        // opens it.
        val target = app.packageManager.resolveActivity(back.addCategory(Intent.CATEGORY_BROWSABLE), 0)!!.activityInfo
        // The link must reach MainActivity in single-task mode for the restart below to match the
        // device.
        assertEquals(MainActivity::class.java.name to ActivityInfo.LAUNCH_SINGLE_TASK, target.name to target.launchMode)
        // singleTask: the waiting MainActivity comes back with the link as its new intent.
        controller.pause().stop().restart()
        controller.newIntent(back).resume()

        // The value may be null, hence the nullable cast and the safe call.
        val result = await { promise.takeIf { it.settled } }.value as JavaOnlyMap?
        assertEquals("payPal", result?.getString("paymentSystem"))
    }

    @Test
    fun consentManagerUpdatesTheConsentStore() {
        val consent = module<ConsentModule>()
        val store = component.getConsentStore()

        // Each key sets one ConsentArea.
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

        // Resolves true once the URL is stored.
        assertEquals(true, call { updates.setUpdatesUrl(JavaOnlyMap.of("expo_updates_url", url), it) }.value)
        assertEquals(url, call { updates.getUpdatesUrl(it) }.value)

        // Initialization reads the stored URL, and the configuration map then holds it as a parsed
        // Uri under updateUrl.
        component.getOverAirUpdatesInitializer().initialize(app)
        assertEquals(mapOf("updateUrl" to Uri.parse(url)), d_2.r.configuration)
    }

    @Test
    fun runInAppChatOpensTheSupportScreen() {
        // runInAppChat takes no promise, so the check is the activity started on the application.
        module<UJetModule>().runInAppChat(JavaOnlyMap.of("preferredLanguage", "es", "menuKey", "menu-7"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)
    }

    private fun setMarketingConsent(granted: Boolean) {
        // commit = true writes synchronously, so the module's next read sees the value.
        app.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            putBoolean("consent_marketing", granted)
        }
    }

    /**
     * Returns only after the promise settles, or fails the test after 15 s.
     */
    private fun call(method: (RecordingPromise) -> Unit): RecordingPromise {
        val promise = RecordingPromise()
        method(promise)
        return await { promise.takeIf { it.settled } }
    }

    /**
     * Returns the first non-null value; the looper is idled before each read so posted work can
     * produce it.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        // Throws instead of returning, so a missing answer fails the test.
        throw AssertionError("Nothing came within 15 s")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
