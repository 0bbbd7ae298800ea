package co.lorbemex.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The media attachments of the current session (selected, pending, uploading, ...), kept in memory
 * while the session runs.
 */
public class UploadRepository {

    public final List<Attachment> attachments = new ArrayList<>();

    public synchronized List<Attachment> getAttachments(Attachment.AttachmentStatus status) {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (attachment.status == status) {
                result.add(attachment);
            }
        }
        return result;
    }

    public synchronized void removeAttachments(Attachment.AttachmentStatus status) {
        Iterator<Attachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().status == status) {
                iterator.remove();
            }
        }
    }

    public synchronized Attachment findByMediaId(Integer mediaId) {
        for (Attachment attachment : attachments) {
            if (mediaId != null && mediaId.equals(attachment.mediaId)) {
                return attachment;
            }
        }
        return null;
    }

    /** Ends the session's hold on its attachments. */
    public synchronized void release() {
        attachments.clear();
    }
}
