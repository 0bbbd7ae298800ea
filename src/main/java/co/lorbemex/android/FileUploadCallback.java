package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import kotlin.jvm.internal.Intrinsics;

public final class FileUploadCallback implements TaskCallback {
    public final AudibleMessagePlayer fileUpload;

    public FileUploadCallback(AudibleMessagePlayer fileUpload) {
        this.fileUpload = fileUpload;
    }

    @Override
    public void onTaskSuccess(Object result) {
        Intrinsics.checkNotNullParameter((String) result, "fileName");

        AudibleMessagePlayer fileUpload = this.fileUpload;
        // On success the result is the file name; it becomes the prompt and playback moves to step
        // 3.
        fileUpload.connectingPrompt = (String) result;
        fileUpload.connectingStep = 3;
        fileUpload.playConnecting();
    }

    @Override
    public void onTaskFailure() {
        // Failure skips the prompt and moves to step 4 through playConnecting.
        fileUpload.connectingStep = 4;
        fileUpload.playConnecting();
    }
}
