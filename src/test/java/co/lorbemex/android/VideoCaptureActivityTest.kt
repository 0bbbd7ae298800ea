/*
 * Tests UjetVideoCaptureActivity against Robolectric's camera, recorder, permission and toast
 * shadows. The cases cover recording to a movie file and returning it, restarting a delayed start
 * after a pause, a refused permission, a device without a camera, and the pre-session video row.
 * backCamera starts the SDK and registers one back camera with a high-quality recording profile,
 * and launch opens the screen with a primary colour extra. The After step clears the shadows and
 * resets smart actions and the ongoing pre-session flag, because these outlive a single test.
 */
package co.lorbemex.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.net.Uri
import co.lorbemex.android.data.LocalRepository
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.presentation.media.source.MediaSourceDialogFragment
import java.io.File
import java.time.Duration
import android.view.View
import org.junit.After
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
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class VideoCaptureActivityTest {
    private val application get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Points the SDK at the shared test server and initialises it; every test calls this first,
     * either directly or through backCamera.
     */
    private fun sdk() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
    }

    /** The extras the capture screen reads (its fragments get them as their arguments). */
    private fun launch() = Robolectric.buildActivity(UjetVideoCaptureActivity::class.java,
        Intent(application, UjetVideoCaptureActivity::class.java).putExtra("primary_color", Color.DKGRAY)).setup().get()

    @After
    fun reset() {
        // Camera infos and camcorder profiles are held in static shadow state, so without this
        // reset they would carry into the next test.
        ShadowCamera.clearCameraInfo()
        ShadowCamcorderProfile.reset()
        SmartActionsManager.resetSmartActions()
        LocalRepository.getInstance(application, UjetConfiguration.instance).setOngoingPsa(false)
    }

    /** The SDK started, on a device with one back camera (and its recording profile). */
    private fun backCamera() {
        sdk()
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // Camera id 0 matches the profile registered next, which is keyed by the same camera id.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
            ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4,
                MediaRecorder.VideoEncoder.H264, 1_000_000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64_000, 44_100, 1))
    }

    @Test
    fun withTheCameraAllowedItRecordsToAMovieFileThenReturnsIt() {
        backCamera()
        // Granted up front, so the activity shows the recorder straight away instead of asking.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val activity = launch()
        idle()
        val capture = activity.supportFragmentManager.findFragmentById(R.id.container) as VideoRecorderFragment

        // The first tap on the video button starts recording on the fragment's MediaRecorder.
        capture.requireView().findViewById<View>(R.id.video)!!.performClick()
        val recorder = Shadow.extract<ShadowMediaRecorder>(capture.mMediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        val path = recorder.outputPath
        // The file goes under the app's external Movies directory with a VID_ prefix; if the check
        // fails, the path itself is the assertion's message.
        assertTrue(path, path.startsWith(application.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES)!!.path + "/VID_"))
        assertEquals(MediaRecorder.AudioSource.DEFAULT, recorder.audioSource)

        // The second tap stops; the recorded video is shown and confirmed.
        capture.requireView().findViewById<View>(R.id.video)!!.performClick()
        idle()
        // After the second tap and an idle, the container holds the playback fragment for the
        // recorded file.
        val preview = activity.supportFragmentManager.findFragmentById(R.id.container) as VideoPlaybackFragment
        assertEquals(path, preview.outputUri!!.path)
        preview.requireView().findViewById<View>(R.id.ujet_mcam_confirm)!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(path, shadowOf(activity).resultIntent.data!!.path)
        assertEquals("video/mp4", shadowOf(activity).resultIntent.type)
    }

    /** A delayed start cut off by the screen pausing starts over when it resumes, not in the background. */
    @Test
    fun aDelayedStartPausedMidCountdownStartsOverOnResume() {
        backCamera()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The auto_record extra asks for a start 3000 ms after opening. The pause comes 1 s into
        // that countdown, 5 s then pass while paused, and 4 s pass after resume.
        val controller = Robolectric.buildActivity(UjetVideoCaptureActivity::class.java, Intent(application, UjetVideoCaptureActivity::class.java)
            .putExtra("primary_color", Color.DKGRAY).putExtra("auto_record", 3000L)).setup()
        idle()
        val capture = controller.get().supportFragmentManager.findFragmentById(R.id.container) as VideoRecorderFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.pause()
        // 5 s is past the original 3 s deadline, so recording at this point would mean the
        // countdown had kept running while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(capture.mRecording)

        controller.resume()
        // 4 s after resume covers a whole new 3 s countdown, so a restart from zero is enough for
        // recording to have begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(capture.mRecording)
    }

    @Test
    fun withoutTheCameraPermissionItAsksAndARefusalClosesIt() {
        backCamera()
        // With both permissions denied, launch asks for them together and adds no fragment until
        // they are answered.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.container))

        // Answers the request directly with both permissions denied, as the system dialog would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.ujet_mic_permission_title), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDeviceWithoutACameraIsToldSoAndTheScreenCloses() {
        sdk()
        // Both the back and front camera features are switched off, so neither kind of camera is
        // available.
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false)
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false)
        val activity = launch()
        // Checked right after setup, with no idle, because the screen finishes during launch
        // itself.
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.ujet_mcam_video_capture_unsupported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePreSessionVideoRowsCameraOpensTheCaptureScreenAndKeepsItsVideo() {
        sdk()
        val setting = PreSessionSmartActionSetting().apply {
            video = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true }
        }
        val (activity, psa) = openPreSessionScreen(setting)
        psa.requireView().findViewById<View>(R.id.ujet_psa_video_layout)!!.performClick()
        idle()
        // The source chooser is a dialog fragment tagged with the video type's value, and item 0
        // is the camera option.
        val dialog = activity.supportFragmentManager.findFragmentByTag(MediaRequestType.VIDEO.value)!!
            .let { (it as MediaSourceDialogFragment).requireDialog() as AlertDialog }
        assertEquals(activity.getString(R.string.ujet_media_source_video), dialog.listView.adapter.getItem(0))
        dialog.listView.performItemClick(dialog.listView, 0, 0)
        idle()

        // The capture screen was started for a result; receiveResult then delivers what it would
        // have returned.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UjetVideoCaptureActivity::class.java.name, started.intent.component!!.className)
        // A real 32-byte file in the cache, so the attachment's file length can be checked.
        val video = File(application.cacheDir, "VID_1.mp4").apply { writeBytes(ByteArray(32)) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setDataAndType(Uri.fromFile(video), "video/mp4"))
        idle()

        // last picks the most recently selected attachment, which should be this video.
        val selected = Injection.provideUploadRepository(activity).getAttachments(Attachment.AttachmentStatus.Selected).last()
        assertEquals(Attachment.AttachmentType.Video, selected.type)
        assertEquals(32, selected.getFile()!!.length().toInt())
        // Releases the upload repository obtained from Injection, so its selected attachments do
        // not carry into later tests.
        Injection.provideUploadRepository(activity).release()
    }
}
