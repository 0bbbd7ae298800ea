/*
 * Reports the outcome of a video selection. Success logs the selected local id and tells a visible
 * view. Failure logs a warning, shows an error on a visible view and resets the owner's state.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoSelectCallback2 implements TaskCallback {
    public final VideoSelectOwner owner;

    public VideoSelectCallback2(VideoSelectOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccess(Object result) {
        Logger.debug("Selected the video with local id is %d", (Integer) result);
        if (owner.view.isVisible()) {
            owner.view.showVideoSelected();
        }
    }

    @Override
    public void onTaskFailure() {
        Logger.warning("Failed to select the video");
        if (owner.view.isVisible()) {
            owner.view.showError();
        }
        owner.resetState();
    }
}
