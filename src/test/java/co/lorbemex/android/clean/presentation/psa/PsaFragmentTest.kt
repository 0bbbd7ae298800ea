/*
 * Tests the PSA screen's action rows and next button in the e-mail and chat flows. For e-mail,
 * next stays disabled until the enabled action is done. Pressing it then hands a mail activity,
 * through a chooser, an HTML body that starts with the typed text and ends with a verified or
 * unverified line, depending on whether the device-credential check passed. For chat, a picked
 * photo marks its row done, opens a preview when tapped again, and is uploaded once the chat
 * service has a chat. openPsa registers the mail activity so that the chooser has something to
 * resolve.
 */
package co.lorbemex.android.clean.presentation.psa

import android.app.Activity
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.lorbemex.android.ChannelType
import co.lorbemex.android.EmailHostActivity
import co.lorbemex.android.Injection
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.openPreSessionScreen
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.activity.UjetMediaPreviewActivity
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.presentation.media.source.pickFromLibrary
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetChatService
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class PsaFragmentTest {
    private val application get() = RuntimeEnvironment.getApplication()

    /** The PSA screen for e-mail, the menu's pre-session setting applied as the channel screen does. */
    private fun openPsa(setting: PreSessionSmartActionSetting): Pair<EmailHostActivity, PsaFragment> {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(application.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            // The shadow package manager knows only the activities added to it. Here one is
            // registered that resolves ACTION_SEND_MULTIPLE in the default category, before the
            // screen opens.
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        return openPreSessionScreen(setting)
    }

    /** The e-mail the mail app was handed through the chooser. */
    private fun sentMail(activity: EmailHostActivity): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels, and the suppression
        // keeps this call quiet.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun byEmailTheNextButtonWaitsForEveryActionThenTheMailAppGetsTheText() {
        val (activity, fragment) = openPsa(PreSessionSmartActionSetting().apply {
            text = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true; title = "Tell us more" }
        })
        val view = fragment.requireView()
        val next = view.findViewById<FancyButton>(R.id.next_button)!!
        assertEquals("Tell us more", view.findViewById<TextView>(R.id.smart_action_name)!!.text.toString())
        assertFalse(next.isEnabled)

        // The text goes straight to the presenter, and that alone must enable next.
        fragment.presenter.onTextReceived("The parcel arrived broken")
        assertTrue(next.isEnabled)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val mail = sentMail(activity)
        assertEquals(listOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(activity.getString(R.string.ujet_email_subject, "[Billing]"), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_HTML_TEXT)!!
        // The body is HTML: the typed text, then a <br/>, and since no verification ran it ends
        // with the unverified line. Passing the body as the assertion message prints it on
        // failure.
        assertTrue(body, body.startsWith("The parcel arrived broken<br/>"))
        assertTrue(body, body.endsWith(activity.getString(R.string.ujet_psa_email_message_unverified)))
        assertTrue(fragment.emailSent)
    }

    @Test
    fun aVerificationByTheDeviceCredentialMarksTheRowDoneAndTheMailSaysVerified() {
        // BiometricManager reports that it cannot authenticate while the keyguard reports a secure
        // device. That leaves the device credential as the means of verifying, and the activity
        // started for a result below is answered as that credential prompt.
        Shadow.extract<ShadowBiometricManager>(application.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(false)
        shadowOf(application.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val (activity, fragment) = openPsa(PreSessionSmartActionSetting().apply {
            verification = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true }
        })
        val row = fragment.requireView().findViewById<View>(R.id.ujet_psa_verification_layout)!!
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The user confirms the device credential.
        val credential = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(credential.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.smart_action_completed)!!.visibility)
        val next = fragment.requireView().findViewById<FancyButton>(R.id.next_button)!!
        assertTrue(next.isEnabled)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val body = sentMail(activity).getStringExtra(Intent.EXTRA_HTML_TEXT)!!
        // Because the credential prompt returned RESULT_OK, the body now ends with the verified
        // line instead of the unverified one.
        assertTrue(body, body.endsWith(activity.getString(R.string.ujet_psa_email_message_verified)))
    }

    @Test
    fun aPhotoPickedForAChatMarksItsRowDoneShowsItOnATapAndGoesToTheChatOnceItStarts() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // The photo picked here is the only one: media an earlier test left in the process-wide repository are dropped.
        Injection.provideUploadRepository(application).release()
        val (activity, fragment) = openPreSessionScreen(PreSessionSmartActionSetting().apply {
            photo = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true }
        }, PsaFragment.create(ChannelType.ChannelChat, 1, null))
        val row = fragment.requireView().findViewById<View>(R.id.ujet_psa_photo_layout)!!
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The media source dialog is found under the tag MediaRequestType.PHOTO.value. The 48
        // bytes give the file a length that the preview and the upload are later checked against.
        pickFromLibrary(activity, MediaRequestType.PHOTO.value, File(application.cacheDir, "receipt.jpg").apply { writeBytes(ByteArray(48) { it.toByte() }) })

        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.smart_action_completed)!!.visibility)
        // Tapped again, the done row shows the picked photo.
        shadowOf(activity).clearNextStartedActivities()
        row.performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(UjetMediaPreviewActivity::class.java.name, preview.component?.className)
        // The preview gets a file path under "photo". Its 48-byte length matches the picked file.
        assertEquals(48L, File(preview.getStringExtra("photo")!!).length())
        val next = fragment.requireView().findViewById<FancyButton>(R.id.next_button)!!
        assertTrue(next.isEnabled)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The chat starts; once it exists the photo is uploaded to it and registered.
        val service = Robolectric.buildService(UjetChatService::class.java, shadowOf(application).nextStartedService)
            .create().startCommand(0, 1).get()
        val server = SdkTestServer.server
        // Waits until the service has a chat and the server has logged a photo POST for that
        // chat's id. The null-safe chain lets the wait keep polling while the chat does not exist
        // yet.
        SdkTestServer.runUntil { service.chatSession?.chat?.let { "POST /api/v2/chats/${it.id}/photos" in server.requests } == true }
        val chatId = service.chatSession!!.chat!!.id
        assertTrue("POST /api/v2/chats/$chatId/photos" in server.requests)
        // single() requires exactly one upload under this chat's photos prefix, and its recorded
        // value must be 48, the picked photo's size.
        assertEquals(48, server.uploadedFiles.entries.single { it.key.startsWith("uploads/chats/$chatId/photos/") }.value)
        // Stopping the chat and clearing the ongoing-PSA flag keep this test's session out of
        // later tests, because the repository instance is shared across the process.
        service.stopChat()
        LocalRepository.getInstance(application, UjetConfiguration.instance).setOngoingPsa(false)
    }
}
