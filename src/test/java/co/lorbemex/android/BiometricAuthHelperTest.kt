/*
 * Checks BiometricAuthHelper's prompt settings and BiometricAuthHelper2's choice of authentication
 * method. The first test fills the shared VerificationCache and clears it again in finally. The
 * second test switches Robolectric's biometric and keyguard shadows one at a time and reads
 * availableAuthMethod after each change.
 */
package co.lorbemex.android

import android.app.KeyguardManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BiometricAuthHelperTest {

    @Test
    fun promptBuildsWithACancelButtonAndTheCachedTitle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment before the helper is built from it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "verify").commitNow()
        val cache = ProviderRegistry.get(VerificationCache::class.java)
        cache.title = "Confirm your payment"
        // The test expects an empty description to fall back to the verification description
        // string resource.
        cache.description = ""

        try {
            val helper = BiometricAuthHelper(activity, fragment, object : BiometricPrompt.AuthenticationCallback() {})

            assertEquals("Confirm your payment", helper.promptInfo.title)
            assertEquals(activity.getString(R.string.ujet_verification_description), helper.promptInfo.description)
            assertEquals(activity.getString(R.string.ujet_common_cancel), helper.promptInfo.negativeButtonText)
            assertFalse(helper.promptInfo.isDeviceCredentialAllowed)
        } finally {
            // The cache comes from a shared registry, so its fields are cleared even when an
            // assertion fails.
            cache.title = null
            cache.description = null
        }
    }

    @Test
    fun biometricsComeBeforeTheDeviceCredentialAndNeitherMeansNone() {
        val app = RuntimeEnvironment.getApplication()
        val helper = BiometricAuthHelper2(app)
        val biometrics = Shadow.extract<ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        )
        biometrics.setCanAuthenticate(false)
        // With neither biometrics nor a secure device, the result is NONE.
        assertEquals(VerificationType.NONE, helper.availableAuthMethod)

        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // Once the device is secure and biometrics still cannot authenticate, the keyguard is
        // chosen.
        assertEquals(VerificationType.KEYGUARD, helper.availableAuthMethod)

        biometrics.setCanAuthenticate(true)
        // With both available, biometrics take precedence.
        assertEquals(VerificationType.BIOMETRICS, helper.availableAuthMethod)
    }
}
