/*
 * Drives PhotoUploader against SdkTestServer and checks the order of its HTTP requests and which
 * attachments end up Uploaded or Failed. attachment() builds a Pending attachment over a cache
 * file that is written only when asked, so a missing file exercises the failure path. upload()
 * puts the attachments in a fresh UploadRepository, starts the upload for chat 7, waits until
 * onUploadCompleted fires and returns the requests made since the start together with a text form
 * of the outcome. The default uncaught-exception handler is captured when the test object is built
 * and put back after each test.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class PhotoUploaderTest {
    /**
     * Captured at construction, before Ujet.init runs, so whatever handler a test run installs is
     * undone in restore.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun attachment(localId: Int, type: Attachment.AttachmentType, exists: Boolean): Attachment {
        val file = File(application.cacheDir, "media_$localId")
        // 64 bytes with values 0 to 63; when exists is false the file is never created.
        if (exists) file.writeBytes(ByteArray(64) { it.toByte() })
        // The path is set even for a file that was not written, so the uploader gets a path that
        // does not exist.
        return Attachment.create(localId, type, Attachment.AttachmentStatus.Pending, file.path, null)
    }

    /** Uploads the repository's pending files of one type; answers the requests it made and the outcome. */
    private fun upload(type: Attachment.AttachmentType, vararg files: Attachment): Pair<List<String>, String> {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        val repository = UploadRepository()
        files.forEach { repository.add(it) }
        val uploader = PhotoUploader(Injection.provideApiManager(application), repository)
        var outcome: String? = null
        uploader.listener = object : PhotoUploader.UploadListener {
            override fun onUploadStarted(photos: Array<Attachment>) {}
            override fun onUploadCompleted(succeeded: Array<Attachment>, failed: Array<Attachment>) {
                // The outcome reads like "sent [1] failed [2]", from the localIds of each array in
                // List.toString form.
                outcome = "sent " + succeeded.map { it.localId } + " failed " + failed.map { it.localId }
            }
        }
        val requests = SdkTestServer.server.requests
        val before = requests.size
        // Starting the request count before this call keeps earlier requests out of the returned
        // list.
        uploader.upload(Chat().apply { id = 7 }, type, 0)
        // Waits until the completion callback has set outcome, so the !! on return cannot see
        // null.
        SdkTestServer.runUntil { outcome != null }
        // Sign-in and the company lookup that init starts may land in the window; they are not the upload's.
        return requests.drop(before).filter { it != "POST /auth/token" && it != "GET /api/v2/company" } to outcome!!
    }

    @Test
    fun photosGoEachToItsPresignedFormThenOnePostRegistersTheUploadedOnes() {
        val present = attachment(1, Attachment.AttachmentType.Photo, true)
        val missing = attachment(2, Attachment.AttachmentType.Photo, false)
        // Attachment 1 has a file on disk and attachment 2 does not.
        val (requests, outcome) = upload(Attachment.AttachmentType.Photo, present, missing)

        // A form for each file, each file to its form, then the one registering post, last.
        assertEquals(listOf("POST /api/v2/chats/7/photos/upload", "POST /api/v2/chats/7/photos/upload"),
            requests.take(2))
        // Two uploads to /uploads are expected, one per form, even though only attachment 1 has
        // bytes.
        assertEquals(listOf("POST /uploads", "POST /uploads"), requests.subList(2, 4))
        // Exactly one registering post follows, after both uploads.
        assertEquals(listOf("POST /api/v2/chats/7/photos"), requests.drop(4))
        // The file that could not be uploaded is not registered and is marked failed.
        assertEquals("sent [1] failed [2]", outcome)
        assertEquals(Attachment.AttachmentStatus.Uploaded, present.status)
        assertEquals(Attachment.AttachmentStatus.Failed, missing.status)
    }

    @Test
    fun aVideoIsUploadedToItsFormThenRegisteredOnItsOwn() {
        val video = attachment(3, Attachment.AttachmentType.Video, true)
        val (requests, outcome) = upload(Attachment.AttachmentType.Video, video)

        // A single video makes exactly three requests in this order: its form, the file upload,
        // then its own registration.
        assertEquals(listOf("POST /api/v2/chats/7/videos/upload", "POST /uploads", "POST /api/v2/chats/7/videos"), requests)
        assertEquals("sent [3] failed []", outcome)
        assertEquals(Attachment.AttachmentStatus.Uploaded, video.status)
    }
}
