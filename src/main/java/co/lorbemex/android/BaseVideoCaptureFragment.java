/*
 * Base fragment for a video capture screen: it binds the capture controls from its layout, tints
 * their icons in an accent color derived from the primary_color argument, and routes their clicks
 * to the host activity, which must implement PlaybackController, and to abstract hooks that
 * subclasses supply for preview, still capture and UI. Starting a recording locks the screen
 * orientation and may wait for a countdown, while a runnable posted each second shows elapsed or
 * remaining time from values the host reports. onPause and onDestroyView clear the recording flag,
 * unlock the orientation, stop the preview, release the MediaRecorder and stop the timer. The
 * output Uri is kept across recreation through the saved instance state.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

public abstract class BaseVideoCaptureFragment extends Fragment implements UriProvider,
        View.OnClickListener {
    /**
     * Bundle key under which mOutputUri is saved and restored.
     */
    private static final String OUTPUT_URI_KEY = "output_uri";
    /**
     * Set while a delayed start is pending; cleared when recording starts, when onPause cancels
     * it, or when no countdown is needed.
     */
    public Handler countdownHandler;
    public TextView mDelayCountdownText;
    public TextView mRecordDurationText;
    public ImageButton mStillShot;
    /**
     * Color for icons, ripples and the duration text, chosen light or dark in onViewCreated from
     * the primary color.
     */
    public int mAccentColor;
    public ImageButton mFacing;
    public ImageButton mFlash;
    /**
     * This class only stops, resets and releases the recorder; releaseRecorder nulls it
     * afterwards.
     */
    public MediaRecorder mMediaRecorder;
    /**
     * Guards startDelayedRecording so a countdown begins only once until onPause cancels it.
     */
    public boolean mDelayStarted = false;
    /**
     * Handler that re-posts mDurationRunnable every second; null while updates are stopped.
     */
    public Handler mDurationHandler;
    /**
     * Target of the recording; saved in onSaveInstanceState and used by releaseRecorder to delete
     * a failed file.
     */
    public Uri mOutputUri;
    /**
     * Host activity cast in onAttach; nulled in onDestroyView and onDetach, so code that can run
     * after those must check it for null.
     */
    public PlaybackController host;
    /**
     * True while a recording runs; set from startRecording's result and cleared by the video
     * button, onPause, onDestroyView and releaseRecorder.
     */
    public boolean mRecording;
    /**
     * Whole seconds left in the visible countdown; -1 until a countdown with a delay of at least
     * 1000 ms begins.
     */
    public int mDelaySeconds = -1;
    public ImageButton mVideoButton;
    // Shows the elapsed time, or the remaining time when a limit is set
    public final Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (host != null && mRecordDurationText != null) {
                long timestamp = host.getTimestamp();
                long bufferedPosition = host.getBufferedPosition();
                // When both host values are -1 nothing is shown and the runnable is not posted
                // again, so the updates stop.
                if (!(timestamp == -1 && bufferedPosition == -1)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // bufferedPosition is read as an end time in wall-clock milliseconds: with
                    // 65000 ms left the text is a minus sign followed by formatDuration(65000).
                    if (bufferedPosition != -1) {
                        if (currentTimeMillis >= bufferedPosition) {
                            // Once the end time has passed, the orientation lock is released
                            // instead of showing a negative time.
                            BaseVideoCaptureFragment.this.resetOrientation(true);

                        } else {
                            BaseVideoCaptureFragment.this.mRecordDurationText.setText(String.format("-%s", CameraUtils.formatDuration(bufferedPosition - currentTimeMillis)));
                        }
                    } else {
                        // timestamp is the start time in wall-clock milliseconds, so this shows
                        // the time elapsed since then.
                        BaseVideoCaptureFragment.this.mRecordDurationText.setText(CameraUtils.formatDuration(currentTimeMillis - timestamp));
                    }
                    // The chain continues every 1000 ms until stopDurationUpdates removes the
                    // callback and nulls the handler.
                    if (mDurationHandler != null) {
                        mDurationHandler.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * Gates camera switching and still capture in onClick.
     */
    public abstract boolean isReadyToCapture();

    /** Back from capture: recording and preview end before the host finishes. */
    public void handleBack() {
        resetCapture();
    }

    /**
     * Stops the preview, releases the recorder and stops the timer; called from handleBack,
     * onPause and onDestroyView.
     */
    public void resetCapture() {
        stopPreview();
        releaseRecorder();
        stopDurationUpdates();
    }

    public abstract void startPreview();

    public abstract void takePicture();

    public abstract void updateUi();

    public abstract void stopPreview();

    public static void logClass(Object object, String message) {
        if (object instanceof Class<?>) {
            ((Class<?>) object).getSimpleName();
        } else {
            object.getClass();
        }
    }

    /**
     * Returns host.getSource() when host.getRepeatMode() is 2, else host.getError(); the value
     * must be a non-null Integer or the cast or unboxing throws.
     */
    public final int getCurrentCameraId() {
        if (this.host.getRepeatMode() == 2) {
            return (Integer) this.host.getSource();
        }
        return (Integer) this.host.getError();
    }

    /**
     * Returns 0 when no host is attached, otherwise host.getRepeatMode(); refreshControls compares
     * the result with 1.
     */
    public final int getCameraFacing() {
        PlaybackController host1 = this.host;
        if (host1 == null) {
            return 0;
        }
        return host1.getRepeatMode();
    }

    /**
     * The activity must implement PlaybackController or this cast throws ClassCastException.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (PlaybackController) activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.facing) {
            // Switching needs the subclass to be ready and either host.isLoading() true or no
            // recording running.
            if (isReadyToCapture() && (this.host.isLoading() || !mRecording)) {
                this.host.release();


                // The icon is chosen after host.release(), so it reflects the repeat mode that
                // call leaves behind; the preview is then restarted and the flash button
                // refreshed.
                tintIcon(this.mFacing, this.host.getRepeatMode() == 2
                        ? this.host.getAudioSessionId() : this.host.getVideoHeight());



                stopPreview();
                startPreview();
                updateFlashButton();
            }
        } else if (view.getId() == R.id.video) {
            // The video button toggles: while recording it unlocks the orientation and clears the
            // flag; otherwise the flag takes startRecording's result.
            if (mRecording) {
                resetOrientation(false);
                mRecording = false;
                return;
            }
            mRecording = startRecording();
        } else if (view.getId() == R.id.stillshot) {
            if (isReadyToCapture()) {
                takePicture();
            }
        } else if (view.getId() == R.id.flash) {
            // host.pause() runs first so the flash icon and subclass UI read the host state after
            // that call.
            this.host.pause();
            updateFlashButton();
            updateUi();
        }
    }

    /**
     * Hides the flash button when host.isShuffled() is true; otherwise the icon comes from
     * getMaxVolume(): 1 picks getBitrate(), 2 picks getVolume(), any other value getRotation().
     */
    public final void updateFlashButton() {
        if (this.host.isShuffled()) {
            mFlash.setVisibility(View.GONE);
            return;
        }
        mFlash.setVisibility(View.VISIBLE);
        int maxVolume = this.host.getMaxVolume();
        int icon;
        if (maxVolume == 1) {
            icon = this.host.getBitrate();
        } else if (maxVolume == 2) {
            icon = this.host.getVolume();
        } else {
            icon = this.host.getRotation();
        }
        tintIcon(mFlash, icon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoButton = null;
        mStillShot = null;
        mFacing = null;
        mFlash = null;
        mRecordDurationText = null;
        mDelayCountdownText = null;
        // Clearing host here as well as in onDetach makes the timer and countdown code, which
        // check host for null, stop using it once the view is gone.
        this.host = null;
        if (mRecording) {
            resetOrientation(false);
            mRecording = false;
        }
        resetCapture();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending delayed start is cancelled here. It begins again when startPreview runs on
        // resume.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
            mDelayStarted = false;
        }
        // A running recording is marked stopped and the orientation unlocked before resetCapture
        // releases the recorder.
        if (mRecording) {
            resetOrientation(false);
            mRecording = false;
        }
        resetCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only while host.isBuffering() holds: if live or a timestamp exists, an unset
        // timestamp becomes now and the timer starts.
        if (this.host != null && this.host.isBuffering()) {
            if (this.host.isLive() || this.host.getTimestamp() > -1) {
                if (this.host.getTimestamp() == -1) {
                    this.host.seekTo(System.currentTimeMillis());
                }
                startDurationUpdates();
                return;
            }
            // Reached only when not live and no timestamp is set: shows the full getDuration() as
            // a negative remaining time.
            this.mRecordDurationText.setText(String.format("-%s",
                    CameraUtils.formatDuration(this.host.getDuration())));
        }
    }

    /**
     * Lets onViewCreated restore mOutputUri after the fragment is recreated.
     */
    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelable(OUTPUT_URI_KEY, mOutputUri);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDelayCountdownText = view.findViewById(R.id.delayStartCountdown);
        mVideoButton = view.findViewById(R.id.video);
        mStillShot = view.findViewById(R.id.stillshot);
        mRecordDurationText = view.findViewById(R.id.recordDuration);
        mFacing = view.findViewById(R.id.facing);



        // The facing button is hidden when host.isPlaying() or the device has a single camera,
        // though it still receives a click listener below.
        if (this.host.isPlaying() || CameraUtils.hasSingleCamera()) {
            mFacing.setVisibility(View.GONE);
        } else {
            tintIcon(this.mFacing, this.host.getRepeatMode() == 2
                    ? this.host.getAudioSessionId() : this.host.getVideoHeight());
        }



        mFlash = view.findViewById(R.id.flash);
        updateFlashButton();
        mVideoButton.setOnClickListener(this);
        mStillShot.setOnClickListener(this);
        mFacing.setOnClickListener(this);
        mFlash.setOnClickListener(this);


        // getArguments() must not be null here; Bundle.getInt reads a missing primary_color key as
        // 0.
        int primaryColor = getArguments().getInt("primary_color");
        // On a dark primary color the accent is the light color and the background is darkened;
        // otherwise the dark accent is used unchanged.
        if (CameraUtils.isDarkColor(primaryColor)) {
            mAccentColor = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.ujet_mcam_color_light);
            primaryColor = CameraUtils.darkenColor(primaryColor);
        } else {
            mAccentColor = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.ujet_mcam_color_dark);
        }

        view.findViewById(R.id.controlsFrame).setBackgroundColor(primaryColor);
        this.mRecordDurationText.setTextColor(mAccentColor);
        // Without an active recording the video icon comes from getChannels() and the host is
        // unmuted; during one it comes from getIndex().
        if (mMediaRecorder == null || !mRecording) {
            tintIcon(this.mVideoButton, this.host.getChannels());
            this.host.setMuted(false);
        } else {
            tintIcon(this.mVideoButton, this.host.getIndex());
        }

        if (savedInstanceState != null) {
            this.mOutputUri = savedInstanceState.getParcelable(OUTPUT_URI_KEY);
        }

        // When host.isLoading(), the video button and timer are hidden and the still-shot and
        // flash buttons shown.
        if (this.host.isLoading()) {
            this.mVideoButton.setVisibility(View.GONE);
            this.mRecordDurationText.setVisibility(View.GONE);
            this.mStillShot.setVisibility(View.VISIBLE);
            tintIcon(this.mStillShot, this.host.getStillShotIcon());
            this.mFlash.setVisibility(View.VISIBLE);
        }

        // getPosition() is a delay in milliseconds: under 1000 hides the countdown text, otherwise
        // it shows whole seconds, e.g. 3500 shows 3.
        if (this.host.getPosition() < 1000) {
            this.mDelayCountdownText.setVisibility(View.GONE);
        } else {
            this.mDelayCountdownText.setText(Long.toString(this.host.getPosition() / 1000));
        }
    }

    public void startDelayedRecording() {
        // Runs once per countdown because of mDelayStarted, which onPause clears only when it
        // cancels a pending countdown. It needs host, not loading, a
        // non-negative delay and an attached activity. Otherwise the countdown text is hidden.
        if (!this.mDelayStarted && this.host != null && !this.host.isLoading() &&
                this.host.getPosition() >= 0 && getActivity() != null) {
            this.mDelayStarted = true;
            this.mFacing.setVisibility(View.GONE);

            // A delay of exactly 0 starts recording at once with no countdown.
            if (this.host.getPosition() == 0) {
                mDelayCountdownText.setVisibility(View.GONE);
                mRecording = startRecording();
                countdownHandler = null;
                return;
            }

            // The video button stays disabled until the countdown fires, so a tap cannot start a
            // second recording meanwhile.
            countdownHandler = new Handler();
            mVideoButton.setEnabled(false);
            // Delays of 1 to 999 ms start recording once after that delay, with no visible
            // countdown.
            if (this.host.getPosition() < 1000) {
                mDelayCountdownText.setVisibility(View.GONE);
                Handler handler = countdownHandler;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getActivity() != null && !mRecording) {
                            mVideoButton.setEnabled(true);
                            mRecording = startRecording();
                            countdownHandler = null;
                        }
                    }
                }, this.host.getPosition());
                return;
            }

            this.mDelayCountdownText.setVisibility(View.VISIBLE);
            // Integer division drops the remainder: 3500 ms gives 3, the text then reads 2, 1, and
            // recording starts after 3000 ms rather than 3500.
            this.mDelaySeconds = ((int) this.host.getPosition()) / 1000;
            Handler handler2 = this.countdownHandler;
            Runnable r1 = new Runnable() {
                @Override
                @SuppressLint("SetTextI18n")
                public void run() {
                    // Each tick does nothing further if the fragment is detached or a recording
                    // has already begun, which also ends the chain.
                    if (isAdded() && getActivity() != null && !mRecording) {
                        mDelaySeconds = mDelaySeconds - 1;
                        mDelayCountdownText.setText(Integer.toString(mDelaySeconds));
                        if (mDelaySeconds == 0) {
                            mDelayCountdownText.setVisibility(View.GONE);
                            mVideoButton.setEnabled(true);
                            mRecording = startRecording();
                            countdownHandler = null;
                            return;
                        }
                        countdownHandler.postDelayed(this, 1000);
                    }
                }
            };
            handler2.postDelayed(r1, 1000);
            return;
        }
        this.mDelayCountdownText.setVisibility(View.GONE);
        this.countdownHandler = null;
    }

    /**
     * Refreshes the flash button and subclass UI unless getCameraFacing() returns 1.
     */
    public void refreshControls() {
        if (getCameraFacing() != 1) {
            updateFlashButton();
            updateUi();
        }
    }

    public final void releaseRecorder() {
        if (this.mMediaRecorder != null) {
            // stop() is tried only while recording; if it throws, the partial file at mOutputUri's
            // path is deleted and the error printed.
            if (this.mRecording) {
                try {

                    this.mMediaRecorder.stop();

                } catch (Throwable t) {
                    new File(mOutputUri.getPath()).delete();
                    t.printStackTrace();
                }
                mRecording = false;
            }
            // reset and release run whether or not stop succeeded, and nulling the field makes a
            // second call do nothing.
            this.mMediaRecorder.reset();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;
        }
    }

    /**
     * Any pending post is removed before posting again, so only one update chain runs at a time.
     */
    public final void startDurationUpdates() {
        if (this.mDurationHandler == null) {
            this.mDurationHandler = new Handler();
        } else {
            this.mDurationHandler.removeCallbacks(this.mDurationRunnable);
        }
        this.mDurationHandler.post(this.mDurationRunnable);
    }

    /**
     * Nulling the handler also ends the chain, since the runnable re-posts only through a non-null
     * mDurationHandler.
     */
    public final void stopDurationUpdates() {
        if (this.mDurationHandler != null) {
            this.mDurationHandler.removeCallbacks(this.mDurationRunnable);
            this.mDurationHandler = null;
        }
    }

    public boolean startRecording() {
        boolean result = true;
        // The timer starts only for a buffering, non-live host, with the start timestamp set to
        // now if still unset.
        if (this.host != null && this.host.isBuffering() && !this.host.isLive()) {
            if (this.host.getTimestamp() == -1) {
                this.host.seekTo(System.currentTimeMillis());
            }
            startDurationUpdates();
        }


        // lock the screen orientation while recording
        int rotation = CameraUtils.getDisplayRotation(getActivity());
        int orientation;
        // Display rotation in degrees maps to a fixed orientation; 360 and any unknown value fall
        // back to portrait.
        switch (rotation) {
            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 360:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                Log.e("Degrees", "Unknown screen orientation. Defaulting to portrait.");
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        getActivity().setRequestedOrientation(orientation);

        // setMuted(true) is called on each start; onViewCreated calls setMuted(false) when no
        // recording is running.
        this.host.setMuted(true);
        return result;
    }

    public void tintIcon(ImageView iv, int icon) {
        // Only ripple backgrounds are recolored; a fully opaque accent (alpha 255) gives a ripple
        // alpha of round(76.5) = 77.
        if (iv.getBackground() instanceof RippleDrawable) {
            // ripple in the accent color at 30% of its alpha
            int color = this.mAccentColor;
            ((RippleDrawable) iv.getBackground()).setColor(ColorStateList.valueOf(Color.argb(
                    Math.round(Color.alpha(color) * 0.3F), Color.red(color), Color.green(color), Color.blue(color))));
        }
        // mutate() gives this view its own drawable state, so tinting does not change other users
        // of the same resource drawable.
        Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(iv.getContext(), icon).mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, this.mAccentColor);
        iv.setImageDrawable(drawable);
    }

    /**
     * Releases the orientation lock set by startRecording; getActivity() must be non-null here.
     */
    public void resetOrientation(boolean restart) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Inflates the layout whose view ids onViewCreated looks up.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle bundle) {
        return inflater.inflate(R.layout.ujet_mcam_fragment_videocapture, container, false);
    }

    /**
     * May be null until a subclass sets it or it is restored from saved state.
     */
    @Override
    public final Uri getUri() {
        return this.mOutputUri;
    }

    public final void finishWithError(Exception e) {
        Activity activity = getActivity();
        // Does nothing when detached; otherwise the activity finishes with RESULT_CANCELED.
        if (activity != null) {
            // The exception travels as the mcam_error extra.
            activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("mcam_error", e));
            activity.finish();
        }
    }
}
