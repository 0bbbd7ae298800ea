package co.lorbemex.android;

import androidx.fragment.app.Fragment;

/**
 * The video capture screen: VideoCaptureActivity with the camera recorder as its capture
 * fragment. Capture has no queue of items and no buffer: the queue members of
 * PlaybackController, which nothing reads, answer none.
 */
public class UjetVideoCaptureActivity extends VideoCaptureActivity {

    @Override
    public Fragment createCaptureFragment() {
        return new VideoRecorderFragment();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getNextIndex() {
        return -1;
    }

    @Override
    public int getPreviousIndex() {
        return -1;
    }

    @Override
    public long getTotalBufferedDuration() {
        return -1L;
    }
}
