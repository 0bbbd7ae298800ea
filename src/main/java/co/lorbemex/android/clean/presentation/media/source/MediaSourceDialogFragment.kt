/*
 * Lets the user choose an attachment source and turns the outcome into a fragment result. onCreate
 * registers three launchers on the activity's result registry, keyed by tag and request code:
 * photo camera, video capture and document picker. Picking a list item unregisters the other two
 * and launches the chosen one; canceling unregisters all three. Each callback checks that a
 * non-empty file arrived, adds it to the upload repository, sends RESULT_OK or RESULT_CANCELED
 * through sendResult, then unregisters itself.
 */
package co.lorbemex.android.clean.presentation.media.source

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.Attachment
import co.lorbemex.android.Injection
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.UjetVideoCaptureActivity
import co.lorbemex.android.R
import java.io.File

/**
 * Where an attachment comes from: a new camera photo (a new video for a video request) or a photo
 * or video of the device's library.
 * The picked file is copied to the app's pictures (ujet_photo_*) or movies (ujet_video_*) folder,
 * added to the upload repository as Selected, and RESULT_OK goes to the caller's request key with
 * its request code. Canceling or a failed pick answers RESULT_CANCELED.
 */
class MediaSourceDialogFragment : DialogFragment() {

    /**
     * The request key also selects the media type: MediaRequestType.VIDEO's value turns the camera
     * item into video recording.
     */
    private var requestKey: String? = null
    private var requestCode = 0
    /**
     * Set by takePhoto before it launches the camera, so the camera callback knows which file to
     * check.
     */
    private var photoFile: File? = null
    private lateinit var camera: ActivityResultLauncher<Uri>
    private lateinit var library: ActivityResultLauncher<Array<String>>
    private lateinit var videoCamera: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString(ARGS_REQUEST_KEY)
        // The request code is part of every launcher key, so dialogs with different codes register
        // under different keys.
        requestCode = arguments?.getInt(ARGS_REQUEST_CODE) ?: 0
        // The activity's registry is used: the result comes back after this dialog is gone.
        val activity = requireActivity()
        // These are taken now, while the fragment is attached. In a callback that arrives after
        // detachment, parentFragmentManager would throw.
        val resultManager = parentFragmentManager
        val context = activity.applicationContext
        val registry = activity.activityResultRegistry
        camera = registry.register("$TAG.camera.$requestCode", ActivityResultContracts.TakePicture()) { taken ->
            val file = photoFile
            // TakePicture yields true on success. The length check also rejects a zero-byte file,
            // such as a reported success that wrote nothing.
            val added = taken == true && file != null && file.length() > 0
            if (added) addAttachment(context, file!!, Attachment.AttachmentType.Photo)
            sendResult(resultManager, added)
            // Launchers registered directly on the registry stay registered until unregister is
            // called, so each one removes itself after its single result.
            camera.unregister()
        }
        // A video request's camera records with the SDK's capture screen, which answers the file.
        videoCamera = registry.register("$TAG.video.$requestCode", ActivityResultContracts.StartActivityForResult()) { result ->
            val file = result.data?.data?.path?.let { File(it) }
            val added = result.resultCode == Activity.RESULT_OK && file != null && file.length() > 0
            if (added) addAttachment(context, file!!, Attachment.AttachmentType.Video)
            sendResult(resultManager, added)
            videoCamera.unregister()
        }
        library = registry.register("$TAG.library.$requestCode", ActivityResultContracts.OpenDocument()) { uri ->
            val added = uri != null && copyToAttachment(context, uri)
            sendResult(resultManager, added)
            library.unregister()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cameraLabel = if (requestKey == MediaRequestType.VIDEO.value) R.string.ujet_media_source_video else R.string.ujet_media_source_camera
        val items = arrayOf(getString(cameraLabel), getString(R.string.ujet_media_source_library))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ujet_media_source_title)
            .setItems(items) { _, which ->
                if (which == 0 && requestKey == MediaRequestType.VIDEO.value) { unregisterOthers(videoCamera); recordVideo() }
                else if (which == 0) { unregisterOthers(camera); takePhoto() }
                else { unregisterOthers(library); library.launch(arrayOf("image/*", "video/*")) }
            }
            .create()
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        // Null matches no launcher, so all three are unregistered before RESULT_CANCELED is sent.
        unregisterOthers(null)
        sendResult(parentFragmentManager, false)
    }

    private fun unregisterOthers(kept: ActivityResultLauncher<*>?) {
        // The identity comparison (!==) keeps only the exact launcher object that was passed.
        listOf(camera, videoCamera, library).filter { it !== kept }.forEach { it.unregister() }
    }

    private fun takePhoto() {
        val context = requireContext().applicationContext
        val file = newFile(context, Attachment.AttachmentType.Photo)
        photoFile = file
        // The authority is the package name plus .ujet.fileprovider. getUriForFile throws if no
        // FileProvider with that authority covers the file's folder.
        camera.launch(FileProvider.getUriForFile(context, context.packageName + ".ujet.fileprovider", file))
    }

    private fun recordVideo() {
        val context = requireContext()
        // primary_color passes the SDK's style color on to the capture screen.
        videoCamera.launch(Intent(context, UjetVideoCaptureActivity::class.java)
            .putExtra("primary_color", Injection.ujetStyle(context).primaryColor))
    }

    private fun copyToAttachment(context: Context, uri: Uri): Boolean {
        val type = if (context.contentResolver.getType(uri)?.startsWith("video/") == true)
            Attachment.AttachmentType.Video else Attachment.AttachmentType.Photo
        val file = newFile(context, type)
        return try {
            // A null stream returns false with nothing to clean up, because the file is created
            // only when outputStream opens it.
            val input = context.contentResolver.openInputStream(uri) ?: return false
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            addAttachment(context, file, type)
            true
        } catch (e: Exception) {
            Logger.warning("Could not copy the picked media: %s", e.toString())
            file.delete()
            false
        }
    }

    private fun sendResult(manager: FragmentManager, ok: Boolean) {
        // Without a request key no listener can be addressed, so nothing is sent. The bundle keys
        // match ConfirmationDialogFragment's RESULT_KEY_REQUEST_CODE and RESULT_KEY_RESULT_CODE
        // values.
        val key = requestKey ?: return
        val result = Bundle()
        result.putInt("request_code", requestCode)
        result.putInt("result_code", if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        manager.setFragmentResult(key, result)
    }

    companion object {
        private const val TAG = "MediaSourceDialogFragment"
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"

        @JvmStatic
        fun newInstance(requestKey: String, requestCode: Int): MediaSourceDialogFragment {
            val fragment = MediaSourceDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(ARGS_REQUEST_KEY, requestKey)
                putInt(ARGS_REQUEST_CODE, requestCode)
            }
            return fragment
        }

        @JvmStatic
        fun newFile(context: Context, type: Attachment.AttachmentType): File {
            val video = type == Attachment.AttachmentType.Video
            // getExternalFilesDir returns null when external storage is unavailable; the app's
            // cache folder is used then.
            val dir = context.getExternalFilesDir(if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
                ?: context.cacheDir
            dir.mkdirs()
            // Names carry the current time in milliseconds, for example ujet_video_12345.mp4 or
            // ujet_photo_12345.jpg.
            val name = (if (video) "ujet_video_" else "ujet_photo_") + System.currentTimeMillis() + if (video) ".mp4" else ".jpg"
            return File(dir, name)
        }

        /** The picked file joins the session's attachments as Selected, its own thumbnail. */
        @JvmStatic
        fun addAttachment(context: Context, file: File, type: Attachment.AttachmentType) {
            val repository = Injection.provideUploadRepository(context)
            // The new id is one more than the highest existing localId. For example, ids 1, 2 and
            // 5 give 6; an empty repository, or one with only null ids, gives 1.
            val localId = (repository.attachments.mapNotNull { it.localId }.maxOrNull() ?: 0) + 1
            repository.add(Attachment.create(localId, type, Attachment.AttachmentStatus.Selected, file.path, file.path))
        }
    }
}
