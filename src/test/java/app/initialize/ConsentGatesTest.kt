/*
 * Writes the marketing consent flag straight into the NovusConsentPrefs preferences, then runs the
 * Firebase and Braze initializers from the app's component and checks their state after each run.
 * The initializer reads consent again on each call, so repeated calls can turn Firebase on and
 * back off. FirebaseInitState is built on shared preferences, so a new instance sees the state an
 * earlier start left.
 */
package app.initialize

import android.content.Context
import androidx.core.content.edit
import app.di2.AppComponent
import app.di2.getAppComponent
import com.braze.Braze
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.main.mirobex.DeviceMainApplication
import org.robolectric.RuntimeEnvironment

/**
 * Firebase and Braze start only with the user's marketing consent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
class ConsentGatesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val component = app.getAppComponent() as AppComponent

    private fun setMarketingConsent(granted: Boolean) {
        // commit = true writes synchronously, so the initializer called next already sees the new
        // value.
        app.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            putBoolean("consent_marketing", granted)
        }
    }

    @Test
    fun firebaseTurnsOnOnlyWithConsent() {
        // Read after each initialize call to see whether the initializer turned Firebase on or
        // off.
        val state = component.firebaseInitStateProvider.get()

        setMarketingConsent(false)
        component.getFirebaseInitializer().initialize(app)
        assertFalse(state.initialized)

        setMarketingConsent(true)
        component.getFirebaseInitializer().initialize(app)
        assertTrue(state.initialized)

        // Consent withdrawn: the uninitializer turns it off again.
        setMarketingConsent(false)
        component.getFirebaseInitializer().initialize(app)
        assertFalse(state.initialized)
    }

    @Test
    fun firebaseStateOutlivesTheStart() {
        setMarketingConsent(true)
        component.getFirebaseInitializer().initialize(app)

        // The next start reads the state afresh; it must know Firebase is on, to turn it off
        // when consent has been withdrawn meanwhile.
        assertTrue(FirebaseInitState(component.sharedPrefsProvider.get()).initialized)
    }

    @Test
    fun brazeIsEnabledOnlyWithConsent() {
        // Braze's disabled flag is global, so the test first disables it to start from a known
        // state. Without consent it must stay disabled; with consent it is enabled.
        Braze.disableSdk(app)

        setMarketingConsent(false)
        component.getBrazeInitializer().initialize(app)
        assertTrue(Braze.isDisabled)

        setMarketingConsent(true)
        component.getBrazeInitializer().initialize(app)
        assertFalse(Braze.isDisabled)
    }
}
