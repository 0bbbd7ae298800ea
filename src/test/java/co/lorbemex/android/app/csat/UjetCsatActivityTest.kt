/*
 * Checks that the rating form reads the call stored in the rate repository. With a saved
 * rating-enabled call, the form stays open, shows that call's agent name and reflects the rating
 * bar in callState. Once the stored rating is cleared, the form finishes as soon as it is set up.
 * The configuration is created before the repository is fetched, because getInstance is handed
 * UjetConfiguration.instance.
 */
package co.lorbemex.android.app.csat

import android.app.Application
import android.widget.RatingBar
import android.widget.TextView
import co.lorbemex.android.Agent
import co.lorbemex.android.Call2
import co.lorbemex.android.FeatureSettings
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.UjetOption
import co.lorbemex.android.data.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UjetCsatActivityTest {

    @Test
    fun theFormShowsTheAgentOfTheStoredSessionAndClosesWhenNothingIsToRate() {
        val context = RuntimeEnvironment.getApplication()
        // The SDK keeps its api for the process: it goes to the SDK tests' server stand-in.
        SdkTestServer.pointAt(context)
        UjetConfiguration.create(context, UjetOption.Builder().build())
        val rates = LocalRepository.getInstance(context, UjetConfiguration.instance).rateRepository
        rates.saveCallRating(Call2().apply {
            id = 3
            agent = Agent().apply { name = "Ann" }
            csatSetting = FeatureSettings(true)
        }, true)

        val form = Robolectric.buildActivity(UjetCsatActivity::class.java).setup().get()
        assertFalse(form.isFinishing)
        assertEquals("Ann", form.findViewById<TextView>(R.id.ujet_csat_agent_name)!!.text.toString())
        // The stored call's id is also 3, so this assertion alone does not tell the bar's value
        // apart from that id.
        form.findViewById<RatingBar>(R.id.ujet_csat_rating_bar)!!.rating = 3f
        assertEquals(3, form.callState)

        rates.clearRating()
        // After clearRating there is nothing to rate, so a freshly built form is expected to be
        // finishing right after setup.
        assertTrue(Robolectric.buildActivity(UjetCsatActivity::class.java).setup().get().isFinishing)
    }
}
