/*
 * Runs a camera capture flow in one container. It checks for camera hardware and permissions,
 * shows a capture fragment supplied by the subclass, then swaps in a video playback or image
 * preview fragment for the captured file, and returns the file's URI to the caller as the activity
 * result. Most PlaybackController getters return intent extras with defaults. The others read or
 * write state fields: camera position, camera ids, flash mode, recording start and end, and length
 * limit. These fields are saved in onSaveInstanceState and restored in onCreate. A retry deletes
 * the captured file and either exits with status 2 or shows a fresh capture fragment.
 */
package co.lorbemex.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

public abstract class VideoCaptureActivity extends BaseActivity implements PlaybackController {
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate; camera
     * ids use either the _STR or the _INT pair, depending on their runtime type.
     */
    private static final String CAMERA_POSITION = "camera_position";
    private static final String REQUESTING_PERMISSION = "requesting_permission";
    private static final String RECORDING_START = "recording_start";
    private static final String RECORDING_END = "recording_end";
    private static final String LENGTH_LIMIT = "length_limit";
    private static final String FRONT_CAMERA_ID_INT = "front_camera_id_int";
    private static final String BACK_CAMERA_ID_INT = "back_camera_id_int";
    private static final String FRONT_CAMERA_ID_STR = "front_camera_id_str";
    private static final String BACK_CAMERA_ID_STR = "back_camera_id_str";
    private static final String FLASH_MODE = "flash_mode";

    /**
     * release toggles this between 1 and 2, and getTag picks the front id for 1 and the back id
     * otherwise; restoring from a bundle without the key gives -1.
     */
    public int cameraPosition = 0;
    public boolean requestingPermission;
    /**
     * Both camera ids are held as Object because they may be a String or an Integer; addListener
     * and setListener set them, and getError, getSource and getTag read them.
     */
    public Object frontCameraId;
    public Object backCameraId;
    public List<Integer> flashModes;
    public int flashMode = 0;
    /**
     * -1 means unset; seekTo sets the start and derives the end from lengthLimit.
     */
    public long recordingStart = -1L;
    public long recordingEnd = -1L;
    public long lengthLimit = -1L;
    public boolean capturing = false;

    /**
     * Called each time a capture screen is shown; every call's fragment gets all intent extras as
     * its arguments.
     */
    public abstract Fragment createCaptureFragment();

    @Override
    public void setupViews() {
        if (AndroidUtils.isWebViewDisabled(getApplicationContext())) {
            Logger.warning("Web view is disabled");
            AndroidUtils.enableWebView(getApplicationContext());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        AndroidUtils.setupWindow(this);

        // Either a back or a front camera is enough; with neither, the activity shows a toast and
        // finishes before any layout is set.
        final boolean camera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        if (!camera) {
            Toast.makeText(this, R.string.ujet_mcam_video_capture_unsupported, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.ujet_mcam_activity_videocapture);

        // Missing primary_color gives 0; the status bar gets a darker shade, and the navigation
        // bar keeps the primary colour only when it is light, otherwise black.
        int primaryColor = getIntent().getIntExtra("primary_color", 0);
        boolean isLightColor = CameraUtils.isLightColor(primaryColor);

        Window window = getWindow();
        window.setStatusBarColor(CameraUtils.getDarkerColor(primaryColor));
        window.setNavigationBarColor(isLightColor ? primaryColor : Color.BLACK);

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Permissions are checked only on a fresh start; on recreation the saved fields are
        // restored and no fragment is added here.
        if (savedInstanceState == null) {
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasRecordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // Audio permission is needed only when neither still_shot nor audio_disabled is set.
            // With still_shot true and no camera permission, only CAMERA is requested.
            boolean recordingAudio = !isLoading() && !isPaused();
            String[] permissionsToRequest = null;

            if (!hasCameraPermission) {
                if (recordingAudio && !hasRecordPermission) {
                    permissionsToRequest = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                } else {
                    permissionsToRequest = new String[]{Manifest.permission.CAMERA};
                }
            } else if (recordingAudio && !hasRecordPermission) {
                permissionsToRequest = new String[]{Manifest.permission.RECORD_AUDIO};
            }

            if (permissionsToRequest != null) {
                // The same request code 69 is checked in onActivityResult; the capture fragment is
                // shown only once the result arrives.
                ActivityCompat.requestPermissions(this, permissionsToRequest, 69);
                requestingPermission = true;
            } else {
                showCaptureFragment();
            }

            // Read only on a fresh start; -1 means no limit, so isBuffering is false.
            lengthLimit = getIntent().getLongExtra("length_limit", -1L);
        } else {
            cameraPosition = savedInstanceState.getInt(CAMERA_POSITION, -1);
            requestingPermission = savedInstanceState.getBoolean(REQUESTING_PERMISSION, false);
            recordingStart = savedInstanceState.getLong(RECORDING_START, -1L);
            recordingEnd = savedInstanceState.getLong(RECORDING_END, -1L);
            lengthLimit = savedInstanceState.getLong(LENGTH_LIMIT, -1L);

            if (savedInstanceState.containsKey(FRONT_CAMERA_ID_STR)) {
                frontCameraId = savedInstanceState.getString(FRONT_CAMERA_ID_STR);
                backCameraId = savedInstanceState.getString(BACK_CAMERA_ID_STR);
            } else {
                // getInt gives 0 for a missing key, and a null id is not saved, so a null id comes
                // back as 0, not null.
                frontCameraId = savedInstanceState.getInt(FRONT_CAMERA_ID_INT);
                backCameraId = savedInstanceState.getInt(BACK_CAMERA_ID_INT);
            }

            flashMode = savedInstanceState.getInt(FLASH_MODE);
        }

        // Reached on both the fresh and the restored path, but not when the device has no camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        requestingPermission = false;
        // Every requested permission must be granted. An empty result, as when the request is
        // interrupted, or any denial ends the activity.
        boolean granted = ints.length > 0;
        for (int result : ints) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            Toast.makeText(this, R.string.ujet_mic_permission_title, Toast.LENGTH_LONG).show();
            finish();
        } else {
            showCaptureFragment();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result carrying request code 69 shows the capture fragment, whatever resultCode is.
        if (requestCode == 69) {
            showCaptureFragment();
        }
    }

    @Override
    public final void onBackPressed() {
        // On a playback or image preview with retry allowed, back acts as a retry and the activity
        // stays. The capture fragment gets handleBack, after which the activity still finishes, as
        // it does for any other or no fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment instanceof VideoPlaybackFragment && isRetryAllowed()) {
                setSource(((BasePreviewFragment) fragment).getOutputUri());
                return;
            }
            if (fragment instanceof BaseVideoCaptureFragment) {
                ((BaseVideoCaptureFragment) fragment).handleBack();
            } else if (fragment instanceof ImagePreviewFragment && isRetryAllowed()) {
                setSource(((BasePreviewFragment) fragment).getOutputUri());
                return;
            }
        }
        finish();
    }

    @Override
    public boolean isPlaying() {
        // True unless the allow_change_camera extra is set to true.
        return !getIntent().getBooleanExtra("allow_change_camera", false);
    }

    @Override
    public void setTracks(List<Integer> flashModes) {
        this.flashModes = flashModes;
    }

    @Override
    public int getBufferSize() {
        return getIntent().getIntExtra("video_preferred_height", 720);
    }

    @Override
    public void pause() {
        if (flashModes != null) {
            // Advances flashMode to the next entry and wraps; a mode not in the list gives indexOf
            // -1, so it moves to the first entry. With modes [0, 1, 2] and flashMode 2: (2 + 1) %
            // 3 = 0, so flashMode becomes 0.
            int currentTrack = flashModes.indexOf(flashMode);
            currentTrack = (currentTrack + 1) % flashModes.size();
            flashMode = flashModes.get(currentTrack);
        }
    }

    @Override
    public void release() {
        // Position 1 switches to 2 only when a back id is set; any other value, including 0 and
        // -1, switches to 1 only when a front id is set.
        if (cameraPosition == 1) {
            if (backCameraId != null) {
                cameraPosition = 2;
            }
        } else {
            if (frontCameraId != null) {
                cameraPosition = 1;
            }
        }
    }

    @Override
    public boolean isBuffering() {
        // True for any limit of 0 or more; only the -1 default means none.
        return lengthLimit > -1L;
    }

    @Override
    public long getTotalBytes() {
        return getIntent().getLongExtra("max_allowed_file_size", -1L);
    }

    @Override
    public int getIndex() {
        return getIntent().getIntExtra("icon_stop", R.drawable.ujet_mcam_action_stop);
    }

    @Override
    public int getSelectedTrack() {
        return getIntent().getIntExtra("label_retry", R.string.ujet_screenshot_preview_retake);
    }

    @Override
    public int getTrackCount() {
        return getIntent().getIntExtra("icon_pause", R.drawable.ujet_evp_action_pause);
    }

    @Override
    public int getTrackLength(int trackIndex) {
        // Here and in the two similar getters below, the argument serves only as the default when
        // the extra is missing.
        return getIntent().getIntExtra("audio_encoding_bit_rate", trackIndex);
    }

    @Override
    public int getFrameAt(int trackIndex) {
        return getIntent().getIntExtra("video_bit_rate", trackIndex);
    }

    @Override
    public float getSpeed() {
        return getIntent().getFloatExtra("video_preferred_aspect", 4f / 3f);
    }

    @Override
    public int getTrackIndex(int trackIndex) {
        return getIntent().getIntExtra("video_frame_rate", trackIndex);
    }

    @Override
    public long getPosition() {
        return getIntent().getLongExtra("auto_record", -1L);
    }

    @Override
    public int getBufferedPercent() {
        return getIntent().getIntExtra("icon_play", R.drawable.ujet_evp_action_play);
    }

    @Override
    public int getVolume() {
        return getIntent().getIntExtra("icon_flash_auto", R.drawable.ujet_mcam_action_flash_auto);
    }

    @Override
    public long getDuration() {
        return lengthLimit;
    }

    @Override
    public void addListener(Object listener) {
        frontCameraId = listener;
    }

    @Override
    public boolean isLive() {
        return getIntent().getBooleanExtra("countdown_immediately", false);
    }

    @Override
    public int getVideoHeight() {
        return getIntent().getIntExtra("icon_rear_camera", R.drawable.ujet_mcam_camera_rear);
    }

    @Override
    public int getVideoWidth() {
        return getIntent().getIntExtra("label_confirm", R.string.ujet_common_ok);
    }

    @Override
    public Object getSource() {
        return backCameraId;
    }

    @Override
    public int getRepeatMode() {
        return cameraPosition;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        cameraPosition = repeatMode;
    }

    @Override
    public long getBufferedPosition() {
        return recordingEnd;
    }

    @Override
    public boolean isShuffled() {
        // False only when still_shot is set and flash modes have been supplied.
        return !isLoading() || flashModes == null;
    }

    @Override
    public boolean isReady() {
        return getIntent().getBooleanExtra("continue_timer_in_playback", false);
    }

    @Override
    public int getAudioSessionId() {
        return getIntent().getIntExtra("icon_front_camera", R.drawable.ujet_mcam_camera_front);
    }

    @Override
    public int getRotation() {
        return getIntent().getIntExtra("icon_flash_off", R.drawable.ujet_mcam_action_flash_off);
    }

    /**
     * Retry path: deletes the captured file, may reset the timer, then exits or shows a new
     * capture fragment.
     */
    @Override
    public final void setSource(Uri source) {
        if (source != null) {
            // The delete result is not checked, so a file that cannot be deleted is left in place.
            new File(source.getPath()).delete();
        }

        // The timer is kept only when auto_submit is set and restart_timer_on_retry is not; in
        // every other case start and end are reset to -1.
        if (!hasError() || getIntent().getBooleanExtra("restart_timer_on_retry", false)) {
            seekTo(-1);
        }

        if (getIntent().getBooleanExtra("retry_exits", false)) {
            // Status 2 in mcam_status tells the caller a retry was chosen.
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("mcam_status", 2));
            finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment captureFragment = createCaptureFragment();
            captureFragment.setArguments(getIntent().getExtras());
            transaction.replace(R.id.container, captureFragment).commit();
        }
    }

    @Override
    public int getMaxVolume() {
        return flashMode;
    }

    @Override
    public long getTimestamp() {
        return recordingStart;
    }

    @Override
    public int getChannels() {
        return getIntent().getIntExtra("icon_record", R.drawable.ujet_mcam_action_capture);
    }

    @Override
    public int getStillShotIcon() {
        return getIntent().getIntExtra("icon_still_shot", R.drawable.ujet_mcam_action_stillshot);
    }

    @Override
    public int getPlayerState() {
        return getIntent().getIntExtra("quality_profile", 1);
    }

    @Override
    public int getBitrate() {
        return getIntent().getIntExtra("icon_flash_on", R.drawable.ujet_mcam_action_flash);
    }

    /**
     * Position -1, or no length limit, clears the end. With position 1000 and a limit of 30000,
     * the end becomes 31000.
     */
    @Override
    public void seekTo(long position) {
        recordingStart = position;
        if (recordingStart <= -1 || !isBuffering()) {
            recordingEnd = -1;
        } else {
            recordingEnd = recordingStart + lengthLimit;
        }
    }

    @Override
    public final void load(Uri uri, boolean retained) {
        // Playback is shown when auto_submit is off, or when it is on but the call is not
        // retained, retry is allowed and a limit is set; the uri must also be non-null. Otherwise
        // a null uri cancels with a RecordingTimeLimitException, and a non-null one is returned at
        // once through enqueue.
        if ((!hasError() || (!retained && isRetryAllowed() && isBuffering())) && uri != null) {
            // The timer is reset unless a limit is set and continue_timer_in_playback is true.
            if (!isBuffering() || !getIntent().getBooleanExtra("continue_timer_in_playback", false)) {
                seekTo(-1);
            }

            boolean allowRetry = isRetryAllowed();
            int primaryColor = getIntent().getIntExtra("primary_color", 0);

            final VideoPlaybackFragment videoFragment = new VideoPlaybackFragment();
            // Keeps the playback fragment instance across configuration changes.
            videoFragment.setRetainInstance(true);

            Bundle arguments = new Bundle();
            arguments.putParcelable("output_uri", uri);
            arguments.putBoolean("allow_retry", allowRetry);
            arguments.putInt("primary_color", primaryColor);
            videoFragment.setArguments(arguments);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, videoFragment)
                    .commit();
        } else {
            if (uri == null) {
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra(
                        "mcam_error",
                        new RecordingTimeLimitException()));
                finish();
            } else {
                enqueue(uri);
            }
        }
    }

    @Override
    public boolean isLoading() {
        // Besides gating audio permission, this extra decides whether enqueue labels the result
        // image/jpeg or video/mp4.
        return getIntent().getBooleanExtra("still_shot", false);
    }

    @Override
    public boolean isPaused() {
        return getIntent().getBooleanExtra("audio_disabled", false);
    }

    @Override
    public boolean isEnded() {
        return capturing;
    }

    @Override
    public final boolean hasError() {
        // The auto_submit extra: when set, prepare and some load calls return the file without a
        // preview.
        return getIntent().getBooleanExtra("auto_submit", false);
    }

    @Override
    public Object getError() {
        return frontCameraId;
    }

    @Override
    public void setMuted(boolean muted) {
        // Stored as the capturing flag that isEnded reports.
        capturing = muted;
    }

    @Override
    public void prepare(Uri source) {
        if (hasError()) {
            enqueue(source);
            return;
        }

        boolean allowRetry = isRetryAllowed();
        int primaryColor = getIntent().getIntExtra("primary_color", 0);

        final ImagePreviewFragment imageFragment = new ImagePreviewFragment();
        imageFragment.setRetainInstance(true);

        Bundle arguments = new Bundle();
        arguments.putParcelable("output_uri", source);
        arguments.putBoolean("allow_retry", allowRetry);
        arguments.putInt("primary_color", primaryColor);
        imageFragment.setArguments(arguments);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, imageFragment)
                .commit();
    }

    /**
     * Replaces whatever the container holds, so calling it again swaps in a fresh capture
     * fragment.
     */
    public final void showCaptureFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment captureFragment = createCaptureFragment();
        captureFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.container, captureFragment).commit();
    }

    public final boolean isRetryAllowed() {
        // Retry is allowed unless the caller passes false.
        return getIntent().getBooleanExtra("allow_retry", true);
    }

    @Override
    public final void enqueue(Uri source) {
        if (source != null) {
            // The status and data are put on the launching intent itself, which is then returned
            // as the result with status 1.
            setResult(Activity.RESULT_OK,
                    getIntent()
                            .putExtra("mcam_status", 1)
                            .setDataAndType(source, isLoading() ? "image/jpeg" : "video/mp4"));
        }

        // Finishes even for a null source, in which case no result is set here.
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CAMERA_POSITION, cameraPosition);
        outState.putBoolean(REQUESTING_PERMISSION, requestingPermission);
        outState.putLong(RECORDING_START, recordingStart);
        outState.putLong(RECORDING_END, recordingEnd);
        outState.putLong(LENGTH_LIMIT, lengthLimit);

        // When the front id is a String, both ids are saved as strings; otherwise each non-null id
        // is saved as an int.
        if (frontCameraId instanceof String) {
            outState.putString(FRONT_CAMERA_ID_STR, (String) frontCameraId);
            outState.putString(BACK_CAMERA_ID_STR, (String) backCameraId);
        } else {
            if (frontCameraId != null) {
                outState.putInt(FRONT_CAMERA_ID_INT, (Integer) frontCameraId);
            }

            if (backCameraId != null) {
                outState.putInt(BACK_CAMERA_ID_INT, (Integer) backCameraId);
            }
        }

        outState.putInt(FLASH_MODE, flashMode);
    }

    @Override
    public void setListener(Object listener) {
        backCameraId = listener;
    }

    @Override
    public Object getTag() {
        // Position 1 selects the front id; any other value selects the back id.
        return cameraPosition == 1 ? frontCameraId : backCameraId;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
