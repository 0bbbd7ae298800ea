package co.lorbemex.android;

import android.media.MediaRecorder;
import android.widget.Toast;

public class FileSizeLimitListener implements android.media.MediaRecorder.OnInfoListener {

    public final VideoRecorderFragment fragment;

    /**
     * Handles the max file size reached event.
     *
     * @param mr    media recorder
     * @param what  event
     * @param extra extra arguments
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the max-file-size event is handled. Other recorder info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            Toast.makeText(fragment.getActivity(), R.string.ujet_mcam_file_size_limit_reached, Toast.LENGTH_SHORT).show();
            fragment.resetOrientation(false);
        }
    }

    public FileSizeLimitListener(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }
}
