/*
 * Exercises PhotoActionPresenter on a picker result and on cancel. The fake EntryActions view
 * records "loading" and "dismiss" into shown. picked() writes small files in the cache directory
 * and wraps their file URIs in one ClipData, the way a multi-select picker returns them.
 * presenter() points the SDK at SdkTestServer, initializes Ujet and builds the presenter over the
 * LocalRepository from getInstance. The ongoing smart action and session data set by a test are
 * cleared in reset after each test so they do not reach the next one.
 */
package co.lorbemex.android

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class PhotoActionPresenterTest {
    /**
     * A getter, so the application is read on each access rather than once when the test object is
     * built.
     */
    private val application get() = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<String>()
    private val view = object : EntryActions {
        override fun isVisible() = true
        override fun showLoading() { shown.add("loading") }
        override fun showOffline() {}
        override fun showRetry() {}
        override fun showEmpty() {}
        override fun onDismiss() { shown.add("dismiss") }
    }

    @After
    fun reset() {
        SmartActionsManager.resetSmartActions()
        LocalRepository.getInstance(application, UjetConfiguration.instance).clearSessionData()
    }

    private fun picked(vararg names: String): Intent {
        // Each named file is written with 16 bytes so it exists and is not empty when the
        // presenter reads it.
        val uris = names.map { Uri.fromFile(File(application.cacheDir, it).apply { writeBytes(ByteArray(16)) }) }
        return Intent().apply {
            // newRawUri holds the first URI and the others are added as further items; with no
            // names, uris[0] throws.
            clipData = ClipData.newRawUri("photos", uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
    }

    private fun presenter(repository: UploadRepository): Pair<PhotoActionPresenter, LocalRepository> {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        val local = LocalRepository.getInstance(application, UjetConfiguration.instance)
        return PhotoActionPresenter(local, view, repository, Injection.provideApiManager(application),
            ProviderRegistry.get(PhotoAttachment::class.java), 0) to local
    }

    @Test
    fun pickedPhotosAreAddedUpToFourThenCancelDropsOnlyTheSelectedPhotos() {
        val repository = UploadRepository()
        // A video with localId 9 already in the repository, to check that cancel removes only the
        // selected photos.
        val video = Attachment.create(9, Attachment.AttachmentType.Video, Attachment.AttachmentStatus.Selected, "v.mp4", null)
        repository.add(video)
        val (presenter, local) = presenter(repository)
        // An ongoing photo smart action with id 3; cancel must clear it, as the null check on
        // ongoingSmartAction below shows.
        local.setOngoingSmartAction(3, MediaRequestType.PHOTO, false)

        presenter.handleResult(picked("a.jpg", "b.jpg"))
        // Two picks of two and three photos give five in total; only the first four (a to d) are
        // kept and e.jpg is dropped.
        presenter.handleResult(picked("c.jpg", "d.jpg", "e.jpg"))
        // Picks accumulate; the fifth photo is over the limit of four.
        assertEquals(4, presenter.pickedCount)
        val photos = repository.getFilesByStatus(Attachment.AttachmentStatus.Selected, Attachment.AttachmentType.Photo)
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg", "d.jpg"), photos.map { File(it.filename!!).name })
        // Four distinct localIds: each added photo gets its own id, even across the two picks.
        assertEquals(4, photos.map { it.localId }.toSet().size)

        presenter.cancel()
        // Only the video added before the picks is left after cancel.
        assertEquals(listOf(video), repository.attachments)
        assertEquals("canceled", ProviderRegistry.get(PhotoAttachment::class.java).status)
        assertEquals(null, local.ongoingSmartAction)
        // Only "loading" was shown: cancel in this flow does not call onDismiss on the view.
        assertEquals(listOf("loading"), shown)
    }

    @Test
    fun cancelDuringAnAgentRequestReportsItToTheOngoingChat() {
        val (presenter, local) = presenter(UploadRepository())
        // Cleared first so only the chat and smart action set next are in the session.
        local.clearSessionData()
        local.setChat(Chat().apply { id = 7 })
        // Chat id 7 and smart action id 5 are the two ids expected in the PUT path below.
        local.setOngoingSmartAction(5, MediaRequestType.PHOTO, true)
        val requests = SdkTestServer.server.requests
        // Only requests made after this index, that is the ones cancel starts, are checked.
        val before = requests.size

        presenter.cancel()
        SdkTestServer.runUntil { "PUT /api/v2/chats/7/smart_actions/5" in requests.drop(before) }

        // The list of new requests is the assertion's message, so a failure shows what was sent
        // instead.
        assertTrue(requests.drop(before).toString(), "PUT /api/v2/chats/7/smart_actions/5" in requests.drop(before))
    }
}
