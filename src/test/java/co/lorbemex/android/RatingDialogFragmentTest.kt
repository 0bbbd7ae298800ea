/*
 * Stores a failed chat rating (chat 41, score 3, feedback) directly in the rate repository's
 * preferences, opens RatingDialogFragment over a UjetCsatActivity and clicks its resend button. It
 * then waits for CsatSuccessDialogFragment, checks the body the server recorded for chats/41 and
 * that nothing is left to rate, and finally waits for the activity to finish.
 */
package co.lorbemex.android

import android.content.Context
import android.os.Looper
import androidx.fragment.app.DialogFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class RatingDialogFragmentTest {

    @Test
    fun aStoredRatingIsResentThenTheSuccessDialogClosesTheRatingScreen() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // What the rating form keeps when its send failed: the chat, the score and the feedback.
        val repository = LocalRepository.getInstance(app, UjetConfiguration.instance)
        repository.rateRepository.saveChatRating(Chat().apply { id = 41; csatSetting = FeatureSettings(true) }, true)
        // Written with commit(), which stores the values before it returns, so they are in place
        // when the dialog reads them.
        repository.rateRepository.prefs.edit().putInt("co.lorbemex.android.rate.rating", 3)
            .putString("co.lorbemex.android.rate.feedback", "slow answers").commit()

        val activity = Robolectric.buildActivity(UjetCsatActivity::class.java).setup().get()
        RatingDialogFragment().show(activity.supportFragmentManager, "RatingDialogFragment")
        // Running the main looper carries out the show transaction, so the dialog can be found by
        // its tag below.
        shadowOf(Looper.getMainLooper()).idle()
        val resend = activity.supportFragmentManager.findFragmentByTag("RatingDialogFragment") as DialogFragment
        // requireViewById throws if the resend button is missing, which also fails the test.
        resend.dialog!!.requireViewById<FancyButton>(R.id.ujet_rating_resend).performClick()

        val server = SdkTestServer.server
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("CsatSuccessDialogFragment") != null }
        // The server keeps the last rating body for each "chats/<id>" key.
        assertEquals("{\"rating\":3,\"feedback\":\"slow answers\"}", server.ratings["chats/41"])
        assertFalse(repository.rateRepository.isRatePossible())

        // The success dialog closes the rating screen after its delay.
        assertFalse(activity.isFinishing)
        SdkTestServer.runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
