/*
 * Completes one video attachment upload. It records the remote id or the failure in the owner's
 * database, logs a finished or failed event, and reports the attachment to the listener in the
 * succeeded or failed array.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoTaskCallback implements TaskCallback {

    public final PhotoUploader owner;
    public final Attachment task;

    public VideoTaskCallback(PhotoUploader owner, Attachment task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onTaskSuccess(Object result) {
        MediaResponse video = (MediaResponse) result;
        // The remote id comes from the media response before the event is tracked and the listener
        // notified.
        owner.database.setRemoteId(task, video.id);
        owner.database.trackEvent("video", "finished", 0);
        if (owner.listener != null) {
            // The listener is optional. On success the attachment goes in the first array and the
            // second array is empty.
            owner.listener.onUploadCompleted(
                    new Attachment[]{task},
                    new Attachment[]{});
        }
    }

    @Override
    public void onTaskFailure() {
        owner.database.setFailed(task);
        owner.database.trackEvent("video", "failed", 0);
        if (owner.listener != null) {
            // On failure the arrays are swapped: the first is empty and the attachment is in the
            // second.
            owner.listener.onUploadCompleted(
                    new Attachment[]{},
                    new Attachment[]{task});
        }
    }
}
