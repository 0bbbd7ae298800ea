package co.lorbemex.android

import android.os.Looper
import android.widget.EditText
import com.mirobex.features.ujet.domain.HostApplication
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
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

/** The PSA screen (for e-mail unless told), the menu's pre-session setting applied as the channel screen does. */
fun openPreSessionScreen(
    setting: PreSessionSmartActionSetting,
    fragment: PsaFragment = PsaFragment.create(ChannelType.ChannelEmail, "support@example.com", "psa", "Billing")
): Pair<EmailHostActivity, PsaFragment> {
    // What the last PSA session left behind is cleared when it ends.
    SmartActionsManager.resetSmartActions()
    SmartActionsManager.INSTANCE.applySettings(setting)
    SmartActionsManager.INSTANCE.updateEnabledTypes(setting)
    val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "PSA Fragment").commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return activity to fragment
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
