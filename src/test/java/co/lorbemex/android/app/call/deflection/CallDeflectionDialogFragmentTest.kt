/*
 * Tests the long-wait deflection dialog, shown on a bare AppCompatActivity host. The dialog gets a
 * menu id, a CallDeflection, a request key and a request code as arguments. It must show only the
 * enabled channels that it can serve, and it answers through a fragment result under the request
 * key. That result carries the request code, RESULT_OK, the menu, the deflection type and its
 * data.
 */
package co.lorbemex.android.app.call.deflection

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import co.lorbemex.android.ContactMethod
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.data.model.CallDeflection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The long-wait deflection dialog offers the enabled channels and answers the one picked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallDeflectionDialogFragmentTest {

    @Test
    fun theEnabledChannelsAreOfferedAndThePickedOneIsAnswered() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // A plain AppCompatActivity is enough as a host, because the dialog reports through the
        // fragment manager.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Bundle? = null
        // The listener is registered under the same key later passed as args_request_key; results
        // under any other key would not reach it.
        activity.supportFragmentManager.setFragmentResultListener("InCallFragment", activity) { _, bundle -> result = bundle }

        // Phone is enabled but has an empty number, which is why its row must stay hidden;
        // scheduled calls are left unset.
        val deflections = CallDeflection().apply { emailEnabled = true; voicemailEnabled = true; phoneEnabled = true; phoneNumber = "" }
        val dialog = CallDeflectionDialogFragment()
        dialog.arguments = bundleOf("args_menu_id" to 7, "args_deflections" to deflections,
            "args_request_key" to "InCallFragment", "args_request_code" to 1)
        dialog.show(activity.supportFragmentManager, "CallDeflectionDialogFragment")
        // Draining the main looper lets the show transaction run, so the dialog exists.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireDialog()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.channel_email)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.channel_voicemail)!!.visibility)
        // Phone needs a number to call; scheduled calls are off.
        assertEquals(View.GONE, view.findViewById<View>(R.id.channel_phone)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.channel_scheduled_call)!!.visibility)

        view.findViewById<View>(R.id.channel_voicemail)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking voicemail answers with request code 1, RESULT_OK, menu 7, the voicemail type and
        // the over_capacity_deflection data.
        assertEquals(1, result!!.getInt("request_code"))
        assertEquals(Activity.RESULT_OK, result!!.getInt("result_code"))
        assertEquals(7, result!!.getInt("deflection_menu"))
        assertEquals(ContactMethod.VOICEMAIL, ContactMethod.fromString(result!!.getString("deflection_type")))
        assertEquals("over_capacity_deflection", result!!.getString("deflection_data"))
    }
}
