/*
 * Checks, under Robolectric, that a confirmation dialog reports which of its two buttons was
 * pressed. It sends that report as a fragment result under the request key it was created with.
 * The listener is registered before the dialog is shown. The main looper is drained after showing,
 * so the dialog builds its views, and again after the click, so the result reaches the listener
 * before the captured bundle is read.
 */
package co.lorbemex.android.app.confirmation

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.libs.FancyButtons.FancyButton
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ConfirmationDialogFragmentTest {

    @Test
    fun theAnswerNamesTheButtonClicked() {
        Ujet.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Bundle? = null
        // The activity is the listener's lifecycle owner. setup() has already brought it past
        // start, so a result set later is handed to this lambda.
        activity.supportFragmentManager.setFragmentResultListener("menu", activity) { _, bundle -> result = bundle }

        val fragment = ConfirmationDialogFragment.newInstance("menu", 1003, "Record?", "The call may be recorded", "Yes", "No")
        fragment.show(activity.supportFragmentManager, "confirm")
        shadowOf(Looper.getMainLooper()).idle()
        // Only the second button is pressed. The bundle must therefore flag it true and the first
        // button false, next to the 1003 request code given to newInstance.
        fragment.requireDialog().findViewById<FancyButton>(R.id.second_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1003, result!!.getInt("request_code"))
        assertEquals(Activity.RESULT_OK, result!!.getInt("result_code"))
        assertEquals(false, result!!.getBoolean("extras_first_button_clicked"))
        assertEquals(true, result!!.getBoolean("extras_second_button_clicked"))
    }
}
