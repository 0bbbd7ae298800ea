/*
 * Drives the media source dialog through the choice of the device library and feeds back a picked
 * file. It checks that the pick lands in the upload repository as a selected photo and is reported
 * as RESULT_OK to the requesting screen's key. pickFromLibrary is shared with other screens'
 * tests. It finds the dialog by tag, taps the second list entry, requires an open-document request
 * and answers that exact request with the file's URI.
 */
package co.lorbemex.android.clean.presentation.media.source

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.Attachment
import co.lorbemex.android.Injection
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** In the media source shown under tag, the user picks the file from the device's library. */
fun pickFromLibrary(activity: FragmentActivity, tag: String, picked: File) {
    val dialog = activity.supportFragmentManager.findFragmentByTag(tag)!!.let {
        (it as MediaSourceDialogFragment).requireDialog() as AlertDialog
    }
    // Only the library the pick opens is looked at.
    shadowOf(activity).clearNextStartedActivities()
    // The second choice: the device's library.
    dialog.listView.performItemClick(dialog.listView, 1, 1)
    shadowOf(Looper.getMainLooper()).idle()

    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
    // The result answers the same intent that was started, so the fragment's result callback gets
    // it with the file URI as data.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class MediaSourceDialogFragmentTest {

    @Test
    fun aPhotoPickedFromTheLibraryIsCopiedAndSelectedForTheForm() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The picked photo is the only one: media an earlier test left in the process-wide repository are dropped.
        Injection.provideUploadRepository(activity).release()
        var result: Pair<Int, Int>? = null
        activity.supportFragmentManager.setFragmentResultListener("EmailFragment", activity) { _, bundle ->
            result = bundle.getInt("request_code") to bundle.getInt("result_code")
        }
        // Three known bytes let the final assertion show that the selected attachment holds this
        // file's content.
        val picked = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        MediaSourceDialogFragment.newInstance("EmailFragment", 101).show(activity.supportFragmentManager, "source")
        shadowOf(Looper.getMainLooper()).idle()
        pickFromLibrary(activity, "source", picked)

        assertEquals(101 to Activity.RESULT_OK, result)
        // single() fails on zero or on more than one selected attachment, which is why the
        // repository was released at the start.
        val selected = Injection.provideUploadRepository(activity).getAttachments(Attachment.AttachmentStatus.Selected).single()
        assertEquals(Attachment.AttachmentType.Photo, selected.type)
        assertArrayEquals(byteArrayOf(1, 2, 3), selected.getFile()!!.readBytes())
    }
}
