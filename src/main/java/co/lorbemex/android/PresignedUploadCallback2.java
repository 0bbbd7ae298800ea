/*
 * Second step of a presigned upload. When the presigned form arrives, it posts the media file with
 * that form; when this step fails, it reports failure to the outer callback. The communication
 * type, id and smart action id are only stored here for the next callback to read.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PresignedUploadCallback2 implements TaskCallback {
    public final TaskCallback callback;
    public final Attachment mediaFile;
    public final UjetApi uploader;
    public final String commType;
    public final int commId;
    public final int smartActionId;

    public PresignedUploadCallback2(UjetApi uploader, Attachment mediaFile, String commType, int commId, int smartActionId, TaskCallback callback) {
        this.uploader = uploader;
        this.mediaFile = mediaFile;
        this.commType = commType;
        this.commId = commId;
        this.smartActionId = smartActionId;
        this.callback = callback;
    }

    @Override // co.lorbemex.android.common.TaskCallback
    public void onTaskFailure() {
        this.callback.onTaskFailure();
    }

    @Override // co.lorbemex.android.common.TaskCallback
    public void onTaskSuccess(Object obj) {
        UploadForm presignedPost = (UploadForm) obj;
        Intrinsics.checkNotNullParameter(presignedPost, "presignedPost");
        UjetApi ujetApi = this.uploader;
        Attachment mediaFile = this.mediaFile;
        Intrinsics.checkNotNullParameter(mediaFile, "mediaFile");
        // This callback is handed on, so the next step can still reach the communication, smart action and
        // outer callback.
        ujetApi.postForm(presignedPost, new AttachmentFile(mediaFile, null, null, null), new PresignedUploadCallback(this, presignedPost));
    }
}
