package co.lorbemex.android

import android.os.Looper
import android.widget.EditText
import com.mirobex.features.ujet.domain.HostApplication
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.app.channel.openChannelScreen
import co.lorbemex.android.common.ui.AutoResizeTextView
import co.lorbemex.android.libs.FancyButtons.FancyButton
import android.view.View
import android.widget.LinearLayout
import org.json.JSONObject
import org.junit.After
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

/** The PSA screen for e-mail, the menu's pre-session setting applied as the channel screen does. */
fun openPreSessionScreen(setting: PreSessionSmartActionSetting): Pair<EmailHostActivity, PsaFragment> {
    // What the last PSA session left behind is cleared when it ends.
    SmartActionsManager.resetSmartActions()
    SmartActionsManager.INSTANCE.applySettings(setting)
    SmartActionsManager.INSTANCE.updateEnabledTypes(setting)
    val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
    val fragment = PsaFragment.create(ChannelType.ChannelEmail, "support@example.com", "psa", "Billing")
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "PSA Fragment").commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return activity to fragment
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class EmailFragmentTest {

    @After
    fun restore() {
        SdkTestServer.server.menuChannels = emptyMap()
        SdkTestServer.server.emailEnhancementEnabled = false
    }

    /** The picked menu's e-mail channel opens the form with the channel's instruction; the e-mail carries that menu. */
    @Test
    @Config(application = SigningHostApplication::class)
    fun thePickedMenusEmailFormShowsItsInstructionAndSendsWithThatMenu() {
        SdkTestServer.server.emailEnhancementEnabled = true
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com")
                .put("instruction_message", "Tell us your order number"))
            .put("chat", JSONObject().put("enabled", true)))
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.supportFragmentManager.findFragmentByTag("EmailFragment") as EmailFragment
        val instruction = form.requireView().requireViewById<AutoResizeTextView>(R.id.instruction_message)
        SdkTestServer.runUntil { instruction.visibility == View.VISIBLE }
        assertEquals("Tell us your order number", instruction.text.toString())

        form.requireView().requireViewById<EditText>(R.id.message_edit_text).setText("Where is my order?")
        form.requireView().requireViewById<EditText>(R.id.email_edit_text).setText("ann@example.test")
        val before = SdkTestServer.server.emails.size
        form.requireView().requireViewById<FancyButton>(R.id.send_button).performClick()
        SdkTestServer.runUntil { SdkTestServer.server.emails.size > before }

        assertEquals("2", SdkTestServer.server.emails.last().toMap()["menu_id"])
    }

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
        val before = SdkTestServer.server.emails.size

        view.findViewById<FancyButton>(R.id.send_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("EmailAlertDialogFragment") as EmailAlertDialogFragment?)
        assertEquals(before, SdkTestServer.server.emails.size)
    }
}
