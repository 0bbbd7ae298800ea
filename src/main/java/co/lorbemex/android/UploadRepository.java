/*
 * All attachments sit in one list, and each method that reads or changes the list or an
 * attachment's status is synchronized on the repository. Attachments move by status:
 * addAttachments creates photos as Selected, updateStatus moves groups between statuses,
 * setRemoteId and setFailed settle a single upload, and release empties the list.
 */
package co.lorbemex.android;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The media attachments of the current session (selected, pending, uploading, ...), kept in memory
 * while the session runs.
 */
public class UploadRepository {

    public final List<Attachment> attachments = new ArrayList<>();

    /**
     * Answers a new list, so callers can iterate it while the repository changes; the attachments
     * in it are the same objects.
     */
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
        // Removing through the iterator avoids the ConcurrentModificationException a for-each
        // removal would raise.
        Iterator<Attachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().status == status) {
                iterator.remove();
            }
        }
    }

    public synchronized Attachment findByMediaId(Integer mediaId) {
        for (Attachment attachment : attachments) {
            // A null mediaId matches nothing; equals compares values, so boxed ids above 127 still
            // match.
            if (mediaId != null && mediaId.equals(attachment.mediaId)) {
                return attachment;
            }
        }
        return null;
    }

    public synchronized void add(Attachment attachment) {
        attachments.add(attachment);
    }

    /**
     * Adds the photo files a picker's result names (its clip data, else its data), as Selected,
     * while fewer than max photos are selected; answers how many were added.
     */
    public synchronized int addAttachments(Intent data, int max) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // New local ids continue above the highest id already in the list: with ids 3 and 7
        // present, the next two added get 8 and 9.
        int localId = 0;
        for (Attachment attachment : attachments) {
            if (attachment.localId != null && attachment.localId > localId) {
                localId = attachment.localId;
            }
        }
        int added = 0;
        for (Uri uri : uris) {
            // The limit is checked before each add and counts Selected photos already present plus
            // those just added: with max 3, two selected and four uris, one is added.
            if (countMedia(Attachment.AttachmentStatus.Selected, Attachment.AttachmentType.Photo) >= max) {
                break;
            }
            String path = uri == null ? null : uri.getPath();
            // A uri without a path is skipped without using up a local id or counting as added.
            if (path == null) {
                continue;
            }
            attachments.add(Attachment.create(++localId, Attachment.AttachmentType.Photo,
                    Attachment.AttachmentStatus.Selected, path, path));
            added++;
        }
        return added;
    }

    /** Removes the attachments of one type in one status. */
    public synchronized void clearAttachments(Attachment.AttachmentStatus status, Attachment.AttachmentType type) {
        // The matches are collected first and then removed, so the list is never changed while it
        // is iterated.
        attachments.removeAll(getFilesByStatus(status, type));
    }

    public synchronized List<Attachment> getFilesByStatus(Attachment.AttachmentStatus status, Attachment.AttachmentType type) {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (attachment.status == status && attachment.type == type) {
                result.add(attachment);
            }
        }
        return result;
    }

    public synchronized int countMedia(Attachment.AttachmentStatus status, Attachment.AttachmentType type) {
        return getFilesByStatus(status, type).size();
    }

    /**
     * Changes the status on the given objects in place, whether or not they are in the list.
     */
    public synchronized void updateStatus(List<Attachment> files, Attachment.AttachmentStatus status) {
        for (Attachment file : files) {
            file.status = status;
        }
    }

    public synchronized void updateStatus(Attachment.AttachmentStatus from, Attachment.AttachmentStatus to, Attachment.AttachmentType type) {
        // The matching set is taken before any status changes, so only attachments in the from
        // status at call time are moved.
        updateStatus(getFilesByStatus(from, type), to);
    }

    /** The server's media id of an uploaded file. */
    public synchronized void setRemoteId(Attachment file, int mediaId) {
        file.mediaId = mediaId;
        // Setting the server id also marks the file Uploaded.
        file.status = Attachment.AttachmentStatus.Uploaded;
    }

    public synchronized void setFailed(Attachment file) {
        file.status = Attachment.AttachmentStatus.Failed;
    }

    /** Records the outcome of an upload of one media type ("photo", "screenshot", "video"). */
    public void trackEvent(String mediaType, String status, int count) {
        // Only logs; it reads and changes no repository state, so it is not synchronized.
        Logger.info("Upload of %s %s (%d)", mediaType, status, count);
    }

    /** Ends the session's hold on its attachments. */
    public synchronized void release() {
        attachments.clear();
    }
}
