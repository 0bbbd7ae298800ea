/*
 * Tests EmailPresenterImpl with a RecordingView that logs what the presenter shows as short
 * strings. `presenter` points the SDK at the test server and saves menu 2 as the picked menu with
 * no menu key. It then builds the presenter with a real API-backed EmailSender, the selected-menu
 * use case and a recipient address. The first test offers six photos against a five-attachment
 * limit, types a message, sends, and checks every field the server received. It then closes
 * through the rating screen. The second test checks that a malformed address is rejected before
 * any request. It also checks that leaving with typed text asks first, while leaving without text
 * closes at once.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.HashMap

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class EmailPresenterImplTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** Records what the presenter shows. */
    private class RecordingView : EmailView {
        val shown = mutableListOf<String>()
        /**
         * Backs hasMessageText. The test flips it to choose which way leaving the screen goes.
         */
        var messageTyped = false
        override fun setEndUserName(endUserName: String) {}
        override fun setEndUserEmail(endUserEmailId: String) {}
        override fun showMaxLengthWarning(max: Int, size: Int) { shown += "max $max" }
        override fun hideMaxLengthWarning() {}
        override fun showEmailError() { shown += "email error" }
        override fun showInstructionMessage(instructionMessage: String) {}
        override fun openCsatScreen() { shown += "csat" }
        override fun refreshAttachments() {}
        override fun openMediaSourceDialog() { shown += "media source" }
        /**
         * Both flags are logged so the send result and the leave prompt can be told apart.
         */
        override fun showResultDialog(isDismissChecked: Boolean, isSent: Boolean) { shown += "result dismiss=$isDismissChecked sent=$isSent" }
        override fun closeScreen(withResult: Boolean) { shown += "close $withResult" }
        override fun stopChatService() {}
        override fun hasMessageText() = messageTyped
        override fun updateAttachmentInfo(totalAvailableSize: Double, maxSize: Double, attachmentCount: Int) { shown += "attachments $attachmentCount" }
        override fun setAddAttachmentVisible(isVisible: Boolean) { shown += "add $isVisible" }
        override fun setAttachmentMissingVisible(isVisible: Boolean) {}
        override fun setSendEnabled(enabled: Boolean) { shown += "send $enabled" }
        override fun showSendProgress() {}
        override fun hideSendProgress() {}
        override fun updateMessageLayout() {}
        /**
         * The event's menu id is logged so the test can wait until the picked menu has reached the
         * form.
         */
        override fun onEmailClicked(eventData: HashMap<String, Any>) { shown += "clicked menu ${eventData["menu_id"]}" }
        override fun onEmailSubmitted(eventData: HashMap<String, Any>) { shown += "submitted" }
        override fun finish() {}
        override fun isActive() = true
    }

    private fun presenter(view: EmailView, repository: UploadRepository): EmailPresenterImpl {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // Saved before the presenter is built, with a null key, so the selected-menu use case
        // finds menu 2.
        Injection.provideMenuDataSource(application).dataSource.saveSelectedMenuId(2, null) // the picked menu
        val api = Injection.provideApiManager(application)
        return EmailPresenterImpl(application, view, Injection.provideUseCaseHandler(), repository,
            LocalRepository.getInstance(application, UjetConfiguration.instance),
            EmailSender(ApplicationComponent(api)), Injection.provideGetSelectedMenu(application), "help@stand-in.test", null)
    }

    @Test
    fun theFormTakesFiveAttachmentsAndSendsThemWithTheMessageThenGoesToTheRating() {
        val repository = UploadRepository()
        for (id in 1..6) {
            // Ten bytes each, so size stays far below any limit and only the attachment count can
            // turn the sixth one away.
            val file = File(application.cacheDir, "photo_$id").apply { writeBytes(ByteArray(10)) }
            repository.add(Attachment.create(id, Attachment.AttachmentType.Photo,
                Attachment.AttachmentStatus.Selected, file.path, file.path))
        }
        val view = RecordingView()
        val presenter = presenter(view, repository)
        presenter.start()
        // The form has the picked menu once its clicked event goes out.
        SdkTestServer.runUntil { "clicked menu 2" in view.shown }

        // The sixth picked photo is over the limit: five are attached and no more can be added.
        assertEquals(5, presenter.getAttachmentCount())
        // containsAll is used because the view also receives other updates in between.
        assertTrue(view.shown.containsAll(listOf("attachments 5", "add false")))
        presenter.onAddAttachmentClicked()
        // With five attachments the add button does nothing, so the media picker never opens.
        assertFalse("media source" in view.shown)

        presenter.onMessageChanged("My order never came")
        // Typed text enables sending.
        assertTrue("send true" in view.shown)
        val before = SdkTestServer.server.emails.size
        presenter.sendEmail(application, "ann@example.test", "My order never came", "Ann")
        // Waits for the result dialog, which comes only after the server has answered.
        SdkTestServer.runUntil { view.shown.any { it.startsWith("result") } }

        assertEquals("result dismiss=false sent=true", view.shown.last())
        // Groups form fields by name, keeping every value in order, so the repeated
        // "email_attachments[]" part keeps all five file names.
        val email = SdkTestServer.server.emails.drop(before).single().groupBy({ it.first }, { it.second })
        assertEquals(listOf("ann@example.test"), email["end_user_email"])
        assertEquals(listOf("My order never came"), email["email_body"])
        assertEquals(listOf("Ann"), email["end_user_name"])
        // The parts are named photos_1.jpg through photos_5.jpg, in attachment order, and the
        // sixth file is absent.
        assertEquals((1..5).map { "photos_$it.jpg" }, email["email_attachments[]"])

        // The sent dialog confirmed: the rating, then the screen ends.
        presenter.close()
        // Closing opens the rating first and then ends the screen with a result.
        assertEquals(listOf("csat", "close true"), view.shown.takeLast(2))
    }

    @Test
    fun anInvalidAddressIsNotSentAndLeavingWithATypedMessageAsksFirst() {
        val view = RecordingView()
        val presenter = presenter(view, UploadRepository())
        val before = SdkTestServer.server.requests.size
        // "ann@" has no domain, so the presenter reports an e-mail error. The unchanged request
        // count shows nothing was sent.
        presenter.sendEmail(application, "ann@", "Hello", "")
        assertEquals("email error", view.shown.last())
        assertEquals(before, SdkTestServer.server.requests.size)

        view.messageTyped = true
        presenter.onHomeClicked()
        // With text typed, leaving opens the result dialog as a prompt (dismiss=true, sent=false)
        // rather than closing.
        assertEquals("result dismiss=true sent=false", view.shown.last())
        view.messageTyped = false
        presenter.onHomeClicked()
        // With no text, leaving closes the screen without a result.
        assertEquals("close false", view.shown.last())
    }
}
