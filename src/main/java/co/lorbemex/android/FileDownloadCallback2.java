/*
 * Reports a recording download's outcome to AudibleMessagePlayer by setting its recording step
 * (and, on success, the downloaded file name), then calls playRecording to continue.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class FileDownloadCallback2 implements TaskCallback {
    public final AudibleMessagePlayer owner;

    @Override
    public void onTaskSuccess(Object value) {
        String fileName = (String) value;
        this.owner.recordingPrompt = fileName;
        // Step 3 marks a successful download and step 4 a failed one; playRecording runs in both
        // cases.
        this.owner.recordingStep = 3;
        this.owner.playRecording();
    }

    @Override
    public void onTaskFailure() {
        this.owner.recordingStep = 4;
        this.owner.playRecording();
    }

    public FileDownloadCallback2(AudibleMessagePlayer player) {
        this.owner = player;
    }
}
