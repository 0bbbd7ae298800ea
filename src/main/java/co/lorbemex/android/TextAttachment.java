/*
 * Text attachment cached as "attachTextCache.json" that reports the TEXT media type. It counts as
 * synced once notifiedAt is non-empty, which setContent can set. onDeleted reloads the cached copy
 * through load and copies its text, notifiedAt, endedAt and status into this object.
 */
package co.lorbemex.android;

public final class TextAttachment extends FileBackedEntity {
    public MediaRequestType contentType = MediaRequestType.TEXT;
    public String cacheFileName = "attachTextCache.json";
    @JsonFieldName("text")
    public String text = "";
    @JsonFieldName("notified_at")
    public String notifiedAt;
    @JsonFieldName("ended_at")
    public String endedAt;
    @JsonFieldName("status")
    public String status;

    @Override
    public MediaRequestType toItem() {
        return this.contentType;
    }

    @Override
    public String getFileName() {
        return this.cacheFileName;
    }

    @Override
    public boolean isSynced() {
        CharSequence notifiedAt = this.notifiedAt;
        // Both null and "" mean the attachment has not been notified yet.
        return notifiedAt != null && notifiedAt.length() > 0;
    }

    @Override
    public void setContent(String notifiedTime) {
        this.notifiedAt = notifiedTime;
    }

    @Override
    public void onDeleted() {
        TextAttachment cached = load(TextAttachment.class);
        String text;
        String notifiedAt;
        String value;
        if (cached != null) {
            text = cached.text;
        } else {
            text = null;
        }
        // text never ends up null: a missing copy or a null text becomes "", while the other three
        // fields become null when there is no copy.
        if (text == null) {
            text = "";
        }
        this.text = text;
        if (cached != null) {
            notifiedAt = cached.notifiedAt;
        } else {
            notifiedAt = null;
        }
        this.notifiedAt = notifiedAt;
        if (cached != null) {
            value = cached.endedAt;
        } else {
            value = null;
        }

        this.endedAt = value;
        if (cached != null) {
            value = cached.status;

        } else {
            value = null;
        }
        this.status = value;
    }

}
