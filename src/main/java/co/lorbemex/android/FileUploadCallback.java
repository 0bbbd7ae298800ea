/*
 * Feeds the result of a file task into the player's connecting sequence. Success stores the
 * returned file name as the prompt and moves to step 3, failure moves to step 4, and either way
 * playConnecting resumes.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import kotlin.jvm.internal.Intrinsics;

public final class FileUploadCallback implements TaskCallback {
    public final AudibleMessagePlayer owner;

    public FileUploadCallback(AudibleMessagePlayer audibleMessagePlayer) {
        owner = audibleMessagePlayer;
    }

    @Override
    public void onTaskSuccess(Object result) {
        Intrinsics.checkNotNullParameter((String) result, "fileName");

        owner.connectingPrompt = (String) result;
        owner.connectingStep = 3;
        owner.playConnecting();
    }

    @Override
    public void onTaskFailure() {
        owner.connectingStep = 4;
        owner.playConnecting();
    }
}
