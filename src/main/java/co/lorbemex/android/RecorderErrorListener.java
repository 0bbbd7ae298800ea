/*
 * MediaRecorder error listener that reports every recorder error to the video recorder fragment as
 * an Exception whose message includes the what and extra codes.
 */
package co.lorbemex.android;

import android.media.MediaRecorder;

import java.util.Locale;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final VideoRecorderFragment listener;

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale is.
        String msg = String.format(Locale.US, "Occurred an unexpected error on MediaRecorder what: %d, extra: %d", new Object[]{Integer.valueOf(what), Integer.valueOf(extra)});
        listener.finishWithError(new Exception(msg));
    }

    public RecorderErrorListener(VideoRecorderFragment fragment) {
        this.listener = fragment;
    }
}
