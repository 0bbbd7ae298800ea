package co.lorbemex.android

import android.os.Looper
import android.widget.EditText
import com.mirobex.features.ujet.domain.HostApplication
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An SDK screen host for the form. */
class EmailHostActivity : BaseActivity() {
    override fun setupViews() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class EmailFragmentTest {

    @Test
    fun offlineTheSendButtonShowsTheNoNetworkAlertAndSendsNothing() {
        Ujet.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
        val fragment = EmailFragment.newInstance(null, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "EmailFragment").commitNow()
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.message_edit_text)!!.setText("Where is my order?")
        view.findViewById<EditText>(R.id.email_edit_text)!!.setText("ann@example.test")
        fragment.networkMonitor.isRegistered = true
        val before = SdkTestServer.server.requests.size

        view.findViewById<FancyButton>(R.id.send_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("EmailAlertDialogFragment") as EmailAlertDialogFragment?)
        assertEquals(before, SdkTestServer.server.requests.size)
    }
}
