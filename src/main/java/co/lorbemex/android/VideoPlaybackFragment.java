/*
 * Builds a VideoView with media controls for the given uri, starts playback on every resume and
 * pauses it on every pause, so the video plays only while the screen is in the foreground.
 */
package co.lorbemex.android;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the recorded video once it is shown; the media controls pause and seek it.
 */
public class VideoPlaybackFragment extends BasePreviewFragment {

    public VideoView videoView;

    @Override
    public View createContentView(Uri outputUri) {
        videoView = new VideoView(requireContext());
        MediaController controller = new MediaController(requireContext());
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(outputUri);
        return videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null before createContentView has built the view.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }
}
