package com.main.mirobex.data.source.schedule

import android.content.Context
import android.os.Looper
import androidx.core.content.edit
import androidx.work.WorkInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import app.di2.AppComponent
import appbackend.AppServers
import com.braze.Braze
import com.main.mirobex.MainActivity
import com.main.mirobex.MainApplication
import com.main.mirobex.StandInServersApplication
import com.main.mirobex.data.entity.AddressEntity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The background jobs that MainActivity's scheduler enqueues, run by WorkManager (started as the
 * device's job scheduler starts them once their network constraint is met) with the fields the
 * app's component injects, against the app servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServersApplication::class)
class DelayedJobsTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val component = app.getComponent() as AppComponent
    private val workManager = WorkManagerImpl.getInstance(app)

    @Test
    fun theScheduledJobsRefreshTheZoneAndRegisterTheUserWithBraze() {
        AppServers.backend.addAccount(
            "token-42",
            JSONObject().put("id", 42).put("email", "ada@example.com").put("premium_account", true)
                .put("subscription", JSONObject().put("braintree_plan_id", "fam-monthly")),
            listOf(JSONObject().put("id", 7).put("zip", "10001").put("delivery_zone", JSONObject().put("id", 3)))
        )
        runBlocking { component.getAuthRepository().login("token-42", "42") }
        app.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            putBoolean("consent_marketing", true)
        }
        idle()
        val addressManager = component.buildInformationProvider2.get()
        addressManager.updateAddress(AddressEntity(id = 7, zip = "10001"))

        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertEquals(WorkInfo.State.SUCCEEDED, run("refresh_delivery_zone"))
        assertEquals(3, addressManager.currentAddress!!.deliveryZoneId)

        // Braze's user is the profile's id.
        assertEquals(WorkInfo.State.SUCCEEDED, run("braze_register_user"))
        assertEquals("42", Braze.getInstance(app).currentUser!!.userId)

        // The advertising id comes from Play services, which this host lacks.
        assertEquals(WorkInfo.State.FAILED, run("braze_register_gaid"))
    }

    /** Starts the job the scheduler enqueued under the name and waits for its end. */
    private fun run(name: String): WorkInfo.State {
        val id = workManager.getWorkInfosForUniqueWork(name).get().single().id
        workManager.startWork(StartStopToken(WorkGenerationalId(id.toString(), 0)))
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            val state = workManager.getWorkInfoById(id).get()!!.state
            if (state.isFinished || System.currentTimeMillis() > deadline) return state
            Thread.sleep(20)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
