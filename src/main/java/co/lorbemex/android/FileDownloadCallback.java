/*
 * Feeds the result of a holding-prompt download back into the audible message player. Success
 * stores the file name and moves to step 3, failure moves to step 4, and both then resume
 * playback.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class FileDownloadCallback implements TaskCallback {
    public final AudibleMessagePlayer owner;

    public FileDownloadCallback(AudibleMessagePlayer audibleMessagePlayer) {
        owner = audibleMessagePlayer;
    }

    @Override
    public void onTaskSuccess(Object result) {
        String fileName = (String) result;

        // Play the holding prompt.
        owner.holdingPrompt = fileName;
        owner.holdingStep = 3;
        owner.playHolding();
    }

    @Override
    public void onTaskFailure() {
        owner.holdingStep = 4;
        owner.playHolding();
    }
}
