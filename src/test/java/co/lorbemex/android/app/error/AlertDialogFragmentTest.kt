/*
 * Checks that an error alert built from a message, a request key and a request code shows the
 * message under the common error title. Pressing confirm must post RESULT_OK with that code under
 * the key and remove the dialog. The listener reads the bundle through the fragment's own key
 * constants, so the test follows any change to those keys.
 */
package co.lorbemex.android.app.error

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.libs.FancyButtons.FancyButton
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class AlertDialogFragmentTest {

    @Test
    fun confirmReportsOkUnderTheRequestKeyAndCloses() {
        Ujet.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Pair<Int, Int>? = null
        // Registered before show, under the same "pay" key passed to newInstance, so the result
        // sent on the confirm click is captured.
        activity.supportFragmentManager.setFragmentResultListener("pay", activity) { _, bundle ->
            result = bundle.getInt(AlertDialogFragment.RESULT_KEY_REQUEST_CODE) to
                bundle.getInt(AlertDialogFragment.RESULT_KEY_RESULT_CODE)
        }

        val fragment = AlertDialogFragment.newInstance("Card declined", "pay", 7)
        fragment.show(activity.supportFragmentManager, "alert")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = fragment.requireDialog()
        assertEquals("Card declined", dialog.findViewById<TextView>(R.id.dialog_message)!!.text.toString())
        assertEquals(activity.getString(R.string.ujet_common_error), dialog.findViewById<TextView>(R.id.dialog_title)!!.text.toString())
        dialog.findViewById<FancyButton>(R.id.confirm)!!.performClick()
        // Draining the looper lets the dismissal and the result delivery run, so the tag lookup
        // below finds no fragment.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(7 to Activity.RESULT_OK, result)
        assertNull(activity.supportFragmentManager.findFragmentByTag("alert"))
    }
}
