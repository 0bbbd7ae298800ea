/*
 * Records video and still pictures with the android.hardware.Camera API inside a capture fragment
 * whose settings and state are read and written through host. startPreview picks camera ids, opens
 * the camera and chooses video, preview and picture sizes. It also applies orientation and flash,
 * builds the preview view and creates a MediaRecorder. onResume calls it, and stopPreview releases
 * the camera. startRecording gives the unlocked camera to a new MediaRecorder configured from a
 * CamcorderProfile and starts it. resetOrientation tears the recorder and camera down and hands
 * the output Uri to host.load, while takePicture writes a JPEG on a background thread and reports
 * its Uri through host.prepare.
 */
package co.lorbemex.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(16)
public class VideoRecorderFragment extends BaseVideoCaptureFragment {

    /**
     * Recreated by each setupPreview call; its surface is also handed to
     * MediaRecorder.setPreviewDisplay.
     */
    public CameraPreview mPreview;
    public RelativeLayout mPreviewContainer;
    /**
     * Non-null only between a successful Camera.open in startPreview and stopPreview; updateUi,
     * startRecording and takePicture use it without a null check.
     */
    public Camera mCamera;
    /**
     * True while an autoFocus call is pending; onClick and its callback set and clear it, as can
     * isFocusing.
     */
    public boolean mIsFocusing;
    /**
     * Chosen in startPreview and used both as the recorder's video size and as the aspect ratio
     * for the preview size.
     */
    public Size mVideoSize;
    public List<Integer> mSupportedRates;
    /**
     * One Point reused and refilled with the display size by startPreview and setupPreview.
     */
    public Point mDisplaySize;
    /**
     * Set by configureOrientation; startRecording passes it as the recorder's orientation hint.
     */
    public int mDisplayRotation;

    @Override
    public void onPause() {
        // Locking takes the camera back from a MediaRecorder that had it unlocked.
        if (mCamera != null) {
            mCamera.lock();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The camera is reopened on every resume, after the base class has resumed.
        super.onResume();

        startPreview();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rootFrame) {
            // A tap is ignored while a focus pass is running. The flag is cleared in the focus
            // callback, or when the focus call throws.
            if (mCamera == null || mIsFocusing) {
                return;
            }
            mIsFocusing = true;
            try {
                // Any pending focus pass is cancelled first so the new autoFocus call starts
                // fresh.
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(new AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        mIsFocusing = false;
                        if (!success) {
                            Toast.makeText(getActivity(), "Unable to auto-focus!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Throwable t) {
                mIsFocusing = false;
                t.printStackTrace();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root frame holds the preview and is also the tap target for focusing.
        mPreviewContainer = view.findViewById(R.id.rootFrame);
        mPreviewContainer.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // A null mPreview or an already released surface throws here, and either case is
            // ignored.
            mPreview.getHolder().getSurface().release();
        } catch (Throwable ignored) {
        }
        mPreviewContainer = null;
    }

    @Override
    public void startPreview() {
        final Activity activity = getActivity();
        // No camera work is done for a detached or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            // host.getSource() and host.getError() hold camera ids, read here as front and back,
            // with null treated as -1.
            int frontCameraId = host.getSource() != null ? (Integer) host.getSource() : -1;
            int backCameraId = host.getError() != null ? (Integer) host.getError() : -1;
            // Cameras are scanned only when either id is -1, and a device with no cameras ends the
            // fragment with an error.
            if (frontCameraId == -1 || backCameraId == -1) {
                final int camera_number = Camera.getNumberOfCameras();
                if (camera_number == 0) {
                    finishWithError(new Exception("No cameras are available on this device."));
                    return;
                }

                for (int i = 0; i < camera_number; i++) {
                    if (backCameraId != -1 && frontCameraId != -1)
                        break;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    // A front camera's index goes to host.addListener only while backCameraId is
                    // -1. A back camera's index goes to host.setListener only while frontCameraId
                    // is -1. Other facings are skipped.
                    switch (info.facing) {
                        case Camera.CameraInfo.CAMERA_FACING_FRONT:
                            if (backCameraId == -1) {
                                host.addListener(i);
                            }
                            break;
                        case Camera.CameraInfo.CAMERA_FACING_BACK:
                            if (frontCameraId == -1) {
                                host.setListener(i);
                            }
                            break;
                    }
                }
            }

            // Facing values 1 and 2 only tint the facing icon; any other value chooses both icon
            // and repeat mode from the argument and the stored ids.
            switch (getCameraFacing()) {
                case 1:
                    tintIcon(mFacing, host.getVideoHeight());
                    break;
                case 2:
                    tintIcon(mFacing, host.getAudioSessionId());
                    break;
                default: {
                    // When the argument is true, a usable host.getError() id wins with
                    // setRepeatMode(1); otherwise the mode is 2 if host.getSource() is usable,
                    // else 0. A null getArguments() throws here and is reported through the
                    // RuntimeException catch.
                    if (getArguments().getBoolean("default_to_front_facing", false)) {
                        if (host.getError() == null || (Integer) host.getError() == -1) {
                            tintIcon(mFacing, host.getAudioSessionId());
                            if (host.getSource() == null || (Integer) host.getSource() == -1) {
                                host.setRepeatMode(0);
                            } else {
                                host.setRepeatMode(2);
                            }
                        } else {
                            tintIcon(mFacing, host.getVideoHeight());
                            host.setRepeatMode(1);
                        }
                    } else {
                        // Example: with host.getSource() returning 1 the icon gets
                        // host.getAudioSessionId() and mode 2. With getSource() -1 and getError()
                        // 0 it gets host.getVideoHeight() and mode 1. With both -1 the mode is 0.
                        if (host.getSource() != null && (Integer) host.getSource() != -1) {
                            tintIcon(mFacing, host.getAudioSessionId());
                            host.setRepeatMode(2);
                        } else {
                            tintIcon(mFacing, host.getVideoHeight());
                            if (host.getError() == null || (Integer) host.getError() == -1) {
                                host.setRepeatMode(0);
                            } else {
                                host.setRepeatMode(1);
                            }
                        }
                    }
                    break;
                }
            }

            if (mDisplaySize == null) {
                mDisplaySize = new Point();
            }
            // Refreshed on each start so the size reflects the current rotation.
            activity.getWindowManager().getDefaultDisplay().getSize(mDisplaySize);

            // getCurrentCameraId() is used as the camera id, and -1 falls back to camera 0.
            mCamera = Camera.open(getCurrentCameraId() != -1 ? getCurrentCameraId() : 0);
            Camera.Parameters parameters = mCamera.getParameters();
            // Devices that report no separate video sizes fall back to the preview sizes.
            List<Size> videoSizes = parameters.getSupportedVideoSizes();
            if (videoSizes == null || videoSizes.size() == 0) {
                videoSizes = parameters.getSupportedPreviewSizes();
            }
            // The activity must be a VideoCaptureActivity; otherwise the ClassCastException lands
            // in the RuntimeException catch.
            mVideoSize = chooseVideoSize((VideoCaptureActivity) activity, videoSizes);
            List<Size> previewSizes = parameters.getSupportedPreviewSizes();
            Size previewSize = choosePreviewSize(previewSizes,
                    mDisplaySize.x, mDisplaySize.y, mVideoSize);
            // With the override on, the fixed size is used and setRecordingHint is not called.
            if (PreviewSizeOverride.isEnabled()) {
                parameters.setPreviewSize(PreviewSizeOverride.VIDEO_WIDTH, PreviewSizeOverride.VIDEO_HEIGHT);
            } else {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setRecordingHint(true);
            }
            Size pictureSize = chooseLargestPictureSize(parameters.getSupportedPictureSizes());
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            // Runs before setParameters because it sets the rotation on these parameters; it also
            // sets the display orientation directly on mCamera.
            configureOrientation(parameters);
            mCamera.setParameters(parameters);
            mSupportedRates = CameraUtils.getSupportedRates(getActivity(), parameters);
            host.setTracks(mSupportedRates);
            // Flash controls are refreshed for every facing value except 1.
            if (getCameraFacing() != 1) {
                updateFlashButton();
                updateUi();
            }
            setupPreview();
            // A recorder exists before startDelayedRecording runs; startRecording later replaces
            // it with a new one.
            mMediaRecorder = new MediaRecorder();
            startDelayedRecording();
            mStillShot.setEnabled(true);
        } catch (IllegalStateException e) {
            // This catch sits before the RuntimeException one, its superclass, so camera-state
            // errors get their own message.
            finishWithError(new Exception("Cannot access the camera.", e));
        } catch (RuntimeException re) {
            finishWithError(new Exception("Cannot access the camera, you may need to restart your device.", re));
        }
    }

    @Override
    public void stopPreview() {
        // A failed lock is ignored so that release still runs; a lock or release that throws
        // IllegalStateException ends the fragment with an error.
        try {
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (Throwable ignored) {
                }
                mCamera.release();
                // Null marks the camera closed; onClick and isReadyToCapture check for it.
                mCamera = null;
            }
        } catch (IllegalStateException e) {
            finishWithError(new Exception("Illegal state while trying to close camera.", e));
        }
    }

    @Override
    public void updateUi() {
        String flashMode = null;
        // host.getMaxVolume() values 0, 1 and 2 map to flash off, on and auto; any other value
        // leaves the flash mode unchanged.
        switch (host.getMaxVolume()) {
            case 0:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            case 1:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case 2:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }

        if (flashMode != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(flashMode);
            mCamera.setParameters(params);
        }
    }

    @Override
    public boolean startRecording() {
        // started turns true only after prepare succeeds, and only then does recording start.
        super.startRecording();
        boolean started = false;

        try {
            Activity activity = getActivity();
            if (null != activity) {
                PlaybackController controller = (PlaybackController) activity;
                Camera.Parameters parameters = mCamera.getParameters();
                // Refreshes mDisplayRotation, which becomes the orientation hint set below.
                configureOrientation(parameters);
                mMediaRecorder = new MediaRecorder();

                // The preview is stopped and the camera unlocked from this process so
                // MediaRecorder can take it.
                mCamera.stopPreview();
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
                // Audio is wanted unless host.isPaused() is true, and is recorded only with
                // RECORD_AUDIO granted; if it is wanted but refused, a toast shows and only video
                // is recorded.
                boolean recordAudio = !host.isPaused();
                boolean canRecordAudio = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (canRecordAudio && recordAudio) {
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                } else if (recordAudio) {
                    Toast.makeText(getActivity(), R.string.ujet_mcam_no_audio_access,
                            Toast.LENGTH_LONG).show();
                }

                // Sources are set before the output format and encoders after it, in the order
                // MediaRecorder requires.
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

                // The profile is looked up for the current camera id at the quality from
                // host.getPlayerState(); its frame rate and bit rates pass through host methods
                // before use.
                CamcorderProfile camcorderProfile = CamcorderProfile.get(
                        getCurrentCameraId(), host.getPlayerState());
                mMediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
                mMediaRecorder.setVideoFrameRate(
                        host.getTrackIndex(camcorderProfile.videoFrameRate));
                mMediaRecorder.setVideoSize(mVideoSize.width, mVideoSize.height);
                mMediaRecorder.setVideoEncodingBitRate(
                        host.getFrameAt(camcorderProfile.videoBitRate));
                mMediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

                if (canRecordAudio && recordAudio) {
                    mMediaRecorder.setAudioEncodingBitRate(
                            host.getTrackLength(camcorderProfile.audioBitRate));
                    mMediaRecorder.setAudioChannels(camcorderProfile.audioChannels);
                    mMediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
                    mMediaRecorder.setAudioEncoder(camcorderProfile.audioCodec);
                }

                // Output goes to a new VID_ .mp4 file in the save_dir argument, and mOutputUri
                // points to it before recording starts.
                File file = CameraUtils.createMediaFile(getActivity(),
                        getArguments().getString("save_dir"), "VID_", ".mp4");
                mOutputUri = Uri.fromFile(file);
                mMediaRecorder.setOutputFile(mOutputUri.getPath());

                // A size limit and its listener are set only for a positive byte count; zero or
                // less means no limit.
                if (controller.getTotalBytes() > 0) {
                    mMediaRecorder.setMaxFileSize(controller.getTotalBytes());
                    mMediaRecorder.setOnInfoListener(new FileSizeLimitListener(this));
                }
                mMediaRecorder.setOrientationHint(mDisplayRotation);
                mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
                mMediaRecorder.setOnErrorListener(new RecorderErrorListener(this));

                try {
                    // A prepare failure is reported and leaves started false, so the method
                    // returns false.
                    mMediaRecorder.prepare();
                    started = true;
                } catch (Throwable t) {
                    finishWithError(new Exception("Failed to prepare the media " +
                            "recorder: " + t.getMessage(), t));
                }
            }
        } catch (Throwable t) {
            // Any other failure relocks the camera first; if that fails too, only the relock error
            // is reported and false is returned at once.
            try {
                mCamera.lock();
            } catch (IllegalStateException e) {
                finishWithError(new Exception("Failed to re-lock camera: " + e.getMessage(), e));
                return false;
            }
            t.printStackTrace();
            finishWithError(new Exception("Failed to begin recording: " + t.getMessage(), t));
        }

        if (started) {
            try {
                // The record button is tinted with host.getIndex(), and non-tablets hide the
                // facing switch while recording.
                tintIcon(mVideoButton, host.getIndex());
                if (!CameraUtils.isTablet()) {
                    mFacing.setVisibility(View.GONE);
                }

                // The start time and duration updates begin only when host.isBuffering() is false;
                // host.seekTo receives the wall-clock time in milliseconds.
                if (!host.isBuffering()) {
                    host.seekTo(System.currentTimeMillis());
                    startDurationUpdates();
                }

                mMediaRecorder.start();
                mVideoButton.setEnabled(false);
                // The button stays disabled for 200 ms after start, so a quick second tap is not
                // handled.
                mVideoButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoButton.setEnabled(true);
                    }
                }, 200);
            } catch (Throwable t) {
                t.printStackTrace();
                // On a start failure, host.seekTo(-1) runs before resetOrientation(false) releases
                // the recorder and camera.
                host.seekTo(-1);
                resetOrientation(false);
                finishWithError(new Exception("Failed to start recording: " +
                        t.getMessage(), t));
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public final void setupPreview() {
        final Activity activity = getActivity();
        // A detached fragment builds no preview.
        if (activity == null) return;

        if (mDisplaySize == null) {
            mDisplaySize = new Point();
        }
        activity.getWindowManager().getDefaultDisplay().getSize(mDisplaySize);
        mPreview = new CameraPreview(getActivity(), mCamera);
        // Only a CameraPreview at index 0 is removed, so other children stay and the new preview
        // is inserted beneath them at index 0.
        if (mPreviewContainer.getChildCount() > 0 && mPreviewContainer.getChildAt(0) instanceof CameraPreview) {
            mPreviewContainer.removeViewAt(0);
        }
        mPreviewContainer.addView(mPreview, 0);

        int previewWidth;
        int previewHeight;
        // Example: with host.getBufferSize() 720 and host.getSpeed() 1.5, landscape gives 1080
        // wide by 720 high and portrait 720 by 1080; the product is truncated to int.
        if (CameraUtils.isLandscape(getActivity())) {
            previewWidth = (int) (host.getSpeed() * host.getBufferSize());
            previewHeight = host.getBufferSize();
        } else {
            previewWidth = host.getBufferSize();
            previewHeight = (int) (host.getSpeed() * host.getBufferSize());
        }
        if (previewWidth < 0 || previewHeight < 0) {
            // Called from startPreview, this exception is caught there as a RuntimeException and
            // reported through finishWithError.
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mPreview.previewWidth = previewWidth;
        mPreview.previewHeight = previewHeight;
        mPreview.requestLayout();

        // The cast relies on the preview carrying RelativeLayout params from being added to the
        // RelativeLayout container.
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Returns the first size no taller than controller.getBufferSize() whose width equals its
     * height times controller.getSpeed(). Failing that, it returns the last size no taller than
     * the buffer size, and otherwise the last choice. Example: buffer size 720, speed 1.5, choices
     * 1920x1080, 800x600, 640x480 gives no exact match, so 640x480. An empty list throws.
     */
    public static Size chooseVideoSize(PlaybackController controller, List<Size> choices) {
        Size desired = null;
        for (Size s : choices) {
            if (s.height <= controller.getBufferSize() &&
                    s.width == s.height * controller.getSpeed()) {
                return s;
            }
            if (controller.getBufferSize() >= s.height)
                desired = s;
        }
        if (desired != null) {
            return desired;
        }
        logClass(VideoRecorderFragment.class, "Couldn't find any suitable video size");
        return choices.get(choices.size() - 1);
    }

    /**
     * Keeps sizes whose height equals minWidth * h / w in integer math and that are at least
     * minWidth wide and minHeight high, then returns the smallest area; with none, aspectRatio
     * itself comes back. Example: minWidth 1080, minHeight 1920 and aspectRatio 1280x720 give a
     * target height of 607, below 1920, so 1280x720 is returned.
     */
    public static Size choosePreviewSize(List<Size> sizes, int minWidth, int minHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.width;
        int h = aspectRatio.height;
        for (Size option : sizes) {
            if (option.height == minWidth * h / w && option.width >= minWidth && option.height >= minHeight) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaComparator());
        } else {
            logClass(VideoRecorderFragment.class, "Couldn't find any suitable preview size");
            return aspectRatio;
        }
    }

    /**
     * Sorts the given list in place by descending area and returns its head; an empty list throws.
     */
    public final Size chooseLargestPictureSize(List<Size> pictureSizes) {
        Collections.sort(pictureSizes, new Comparator<Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.width * lhs.height > rhs.width * rhs.height ? -1 : 1;
            }
        });
        final Camera.Size size = pictureSizes.get(0);
        new StringBuilder().append("Using resolution: ").append(size.width).append("x").append(size.height);

        return size;
    }

    /**
     * mDisplayRotation is computed from the sensor orientation, the display rotation and whether
     * the camera faces front.
     */
    public final void configureOrientation(Camera.Parameters parameters) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCurrentCameraId(), info);

        int phoneRotation = CameraUtils.getDisplayRotation(getActivity());
        mDisplayRotation = CameraUtils.calculateRotation(
                info.orientation, phoneRotation,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        String.format(
                "Orientations: Sensor = %d˚, Device = %d˚, Display = %d˚",
                info.orientation, phoneRotation, mDisplayRotation);

        int mediaRotation = 0;
        int displayRotation = 0;
        // Tablets keep 0 for both picture rotation and display orientation. Other devices use
        // mDisplayRotation for both, but flip the display orientation with getOppositeRotation
        // when the phone rotation is 0, 180 or 360 and getCameraFacing() is 1.
        if (!CameraUtils.isTablet()) {
            displayRotation = mDisplayRotation;
            mediaRotation = mDisplayRotation;
            if ((phoneRotation == 0 || phoneRotation == 180 || phoneRotation == 360) && getCameraFacing() == 1) {
                displayRotation = CameraUtils.getOppositeRotation(mDisplayRotation);
            }
        }

        parameters.setRotation(mediaRotation);
        mCamera.setDisplayOrientation(displayRotation);
    }

    @Override
    public void resetOrientation(final boolean force) {
        // getActivity() must be non-null here.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // This branch is skipped only when host.isBuffering() and host.hasError() are both true
        // and there is no recorder or host.getTimestamp() is negative.
        if (!host.isBuffering() || !host.hasError() || (host.getTimestamp() >= 0 && mMediaRecorder != null)) {
            if (mCamera != null) {
                mCamera.lock();
            }
            releaseRecorder();
            stopPreview();
            // mOutputUri is kept only when host.isEnded() is true. Otherwise load() receives null.
            if (!host.isEnded())
                mOutputUri = null;
            tintIcon(mVideoButton, host.getChannels());
            if (!CameraUtils.isTablet()) {
                mFacing.setVisibility(View.VISIBLE);
            }

            // The output goes to host.load only when host.getTimestamp() is above -1 and the
            // activity is still attached.
            if (host.getTimestamp() > -1 && getActivity() != null) {
                host.load(mOutputUri, force);
            }

            stopDurationUpdates();
        } else {
            // Here duration updates stop first and lock errors are only logged. host.load runs 100
            // ms later from mFacing's queue, without the timestamp check.
            stopDurationUpdates();
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            releaseRecorder();
            stopPreview();

            mFacing.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mOutputUri is read when the runnable runs, not when it is posted.
                    host.load(mOutputUri, force);
                }
            }, 100);
        }
    }

    /**
     * Sets mIsFocusing on the given fragment and returns the value just stored.
     */
    public static boolean isFocusing(VideoRecorderFragment vrf, boolean focusing){
        vrf.mIsFocusing = focusing;
        return vrf.mIsFocusing;
    }

    public static class AreaComparator implements Comparator<Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Areas are computed as long so large sizes cannot overflow int. Example: 1920x1080
            // against 1280x720 gives 1.
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    }

    @Override
    public void takePicture() {
        // The shutter and raw callbacks do nothing; only the JPEG callback saves data.
        Camera.ShutterCallback sh = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };

        Camera.PictureCallback rawPicture = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };

        Camera.PictureCallback jPicture = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Each picture goes to a new IMG_ .jpg file in the save_dir argument and is
                // written by FileWriteThread rather than in this callback.
                final File file = CameraUtils.createMediaFile(getActivity(),
                        getArguments().getString("save_dir"), "IMG_", ".jpg");
                // On success, mOutputUri points to the file, host.prepare receives it and the
                // still-shot button is enabled again; on failure the fragment finishes with the
                // error.
                ServiceMarker callback = new ServiceMarker() {
                    @Override
                    public void onComplete(Exception e) {
                        if (e == null) {
                            new StringBuilder().append("Picture saved to disk - jpeg, size: ").append(data.length);
                            mOutputUri = Uri.fromFile(file);
                            host.prepare(mOutputUri);
                            mStillShot.setEnabled(true);
                        } else {
                            finishWithError(e);
                        }
                    }
                };
                FileWriteThread thread = new FileWriteThread(file, data, new Handler(), callback);
                thread.start();
            }
        };

        try {
            mCamera.takePicture(sh, rawPicture, jPicture);
            // The button is disabled only after takePicture accepts the request, and the save
            // callback enables it again.
            mStillShot.setEnabled(false);
        } catch (RuntimeException e) {
            // A rejected request is logged and the button is left enabled; an Error enables it and
            // is rethrown.
            e.printStackTrace();
            mStillShot.setEnabled(true);
        } catch (Error e) {
            mStillShot.setEnabled(true);
            throw e;
        }
    }

    @Override
    public boolean isReadyToCapture() {
        // Capture is possible only while a camera is open.
        return mCamera != null;
    }
}
