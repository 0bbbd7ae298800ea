/*
 * Second step of an attachment upload. When the presigned upload form arrives, it posts the
 * attachment to that form through UjetApi.postForm and passes the same outer callback along. If
 * getting the form fails, the outer callback is told directly.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class PresignedPostCallback implements TaskCallback {
    public final UjetApi mediaUploader;
    public final Attachment mediaFile;
    public final TaskCallback callback;

    public PresignedPostCallback(UjetApi mediaUploader, Attachment mediaFile, TaskCallback callback) {
        this.mediaUploader = mediaUploader;
        this.mediaFile = mediaFile;
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(Object response) {
        UploadForm presignedPost = (UploadForm) response;
        UjetApi uploader = mediaUploader;
        Attachment mediaFile = this.mediaFile;
        // The AttachmentFile is built from the attachment alone, with its other three arguments
        // null.
        uploader.postForm(presignedPost, new AttachmentFile(mediaFile, null, null, null), callback);
    }

    @Override
    public void onTaskFailure() {
        callback.onTaskFailure();
    }
}
