/*
 * Checks the listeners the app registers at start-up under DeviceMainApplication. A marketing
 * consent change in the consent store turns Firebase and Braze on or off. Logging in through the
 * auth repository cancels the scheduled periodic work, and logging out clears the stored address.
 * Each change is followed by idling the main looper, so that work the listeners post there has run
 * before the checks.
 */
package app.initialize

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di2.AppComponent
import app.di2.getAppComponent
import com.braze.Braze
import com.main.mirobex.DeviceMainApplication
import com.main.mirobex.data.entity.AddressEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import privacy.ConsentArea

/**
 * The start-up listeners as the app registers them: marketing consent and auth status changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
class StartupListenersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = app.getAppComponent() as AppComponent

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun marketingConsentGivenThroughTheConsentStoreStartsAndStopsFirebaseAndBraze() {
        // The store the React Native consent module writes to is not the listener's instance; both
        // are the one consent store behind the same preferences, and the listener still hears
        // after a garbage collection.
        val store = component.getConsentStore()
        val firebase = component.firebaseInitStateProvider.get()
        System.gc()

        store.setConsent(ConsentArea.Marketing, true)
        idle()
        assertTrue(firebase.initialized)
        assertFalse(Braze.isDisabled)

        store.setConsent(ConsentArea.Marketing, false)
        idle()
        assertFalse(firebase.initialized)
        assertTrue(Braze.isDisabled)
    }

    @Test
    fun signingInCancelsTheDelayedJobsAndSigningOutClearsTheStoredData() {
        // Schedules the jobs, including the unique work read back below, so that logging in has
        // something to cancel.
        component.cacheCoordinatorProvider.get().scheduleJobs()
        val addressManager = component.buildInformationProvider2.get()

        runBlocking { component.getAuthRepository().login("token-1", "1") }
        idle()
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("refresh_delivery_zone.periodic").get()
        // single() also fails unless exactly one work item is registered under that unique name.
        assertEquals(WorkInfo.State.CANCELLED, periodic.single().state)

        // An address is stored first, so that logout clearing it shows up as a null
        // currentAddress.
        addressManager.updateAddress(AddressEntity(id = 9, zip = "10009"))
        runBlocking { component.getAuthRepository().logout() }
        idle()
        assertNull(addressManager.currentAddress)
    }
}
