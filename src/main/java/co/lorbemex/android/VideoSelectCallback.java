/*
 * Reports the result of selecting a video to VideoSelectPresenter. Success logs the local id and
 * calls onVideoSelected; failure hides progress and clears the selection, but only while the view
 * is visible.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoSelectCallback implements TaskCallback {
    public final VideoSelectPresenter owner;

    public VideoSelectCallback(VideoSelectPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccess(Object o) {
        // The result is cast to Integer, so any other type throws ClassCastException here.
        Logger.debug("Selected the video with local id is %d", (Integer) o);
        owner.onVideoSelected();
    }

    @Override
    public void onTaskFailure() {
        Logger.warning("Failed to select the video");
        if (owner.view.isVisible()) {
            owner.view.hideProgress();
            owner.view.clearSelection();
        }
    }
}
