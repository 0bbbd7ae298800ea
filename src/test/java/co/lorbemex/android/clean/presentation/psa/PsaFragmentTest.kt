package co.lorbemex.android.clean.presentation.psa

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import co.lorbemex.android.ChannelType
import co.lorbemex.android.EmailHostActivity
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.SmartActionsManager
import co.lorbemex.android.Ujet
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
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
class PsaFragmentTest {
    private val application get() = RuntimeEnvironment.getApplication()

    @Test
    fun byEmailTheNextButtonWaitsForEveryActionThenTheMailAppGetsTheText() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // The menu's pre-session setting, as the channel screen applies it: the text action only.
        val setting = PreSessionSmartActionSetting().apply {
            text = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true; title = "Tell us more" }
        }
        SmartActionsManager.INSTANCE.applySettings(setting)
        SmartActionsManager.INSTANCE.updateEnabledTypes(setting)
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(application.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
        val fragment = PsaFragment.create(ChannelType.ChannelEmail, "support@example.com", "psa", "Billing")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "PSA Fragment").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = fragment.requireView()
        val next = view.findViewById<FancyButton>(R.id.next_button)!!
        assertEquals("Tell us more", view.findViewById<TextView>(R.id.smart_action_name)!!.text.toString())
        assertFalse(next.isEnabled)

        fragment.presenter.onTextReceived("The parcel arrived broken")
        assertTrue(next.isEnabled)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(activity.getString(R.string.ujet_email_subject, "[Billing]"), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_HTML_TEXT)!!
        assertTrue(body, body.startsWith("The parcel arrived broken<br/>"))
        assertTrue(body, body.endsWith(activity.getString(R.string.ujet_psa_email_message_unverified)))
        assertTrue(fragment.emailSent)
    }
}
