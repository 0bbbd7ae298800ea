package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

/**
 * Second upload step: once the presigned post arrives, the media file is posted as a form to it.
 */
public final class PresignedUploadCallback2 implements TaskCallback {
    public final TaskCallback callback;
    public final Attachment mediaFile;
    public final UjetApi uploader;
    public final String key;
    public final int index;
    public final int total;

    public PresignedUploadCallback2(UjetApi uploader, Attachment mediaFile, String key, int index, int total, TaskCallback callback) {
        this.uploader = uploader;
        this.mediaFile = mediaFile;
        this.key = key;
        this.index = index;
        this.total = total;
        this.callback = callback;
    }

    @Override // co.lorbemex.android.common.TaskCallback
    public void onTaskFailure() {
        // Failure is passed straight to the wrapped callback, with no retry.
        this.callback.onTaskFailure();
    }

    @Override // co.lorbemex.android.common.TaskCallback
    public void onTaskSuccess(Object obj) {
        UploadForm presignedPost = (UploadForm) obj;
        b30.r_2.f(presignedPost, "presignedPost");
        UjetApi ujetApi = this.uploader;
        AttachmentFile.Companion companion = AttachmentFile.Companion;
        Attachment mediaFile = this.mediaFile;
        b30.r_2.f(mediaFile, "mediaFile");
        // This callback is handed on, so the next step can still reach the key, index, total and
        // outer callback.
        UjetApi.postForm(ujetApi, presignedPost, new AttachmentFile(mediaFile, null, null, null, 14), new PresignedUploadCallback(this, presignedPost));
    }
}
