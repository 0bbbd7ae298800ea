/*
 * Verification record kept in a file named verificationCache.json, with status, verified, ended_at
 * and notified_at annotated as JSON field names. onDeleted reloads the stored copy and takes those
 * four values from it, or resets them when nothing loads. isSynced reports whether a notified time
 * has been recorded.
 */
package co.lorbemex.android;

import kotlin.jvm.internal.Intrinsics;

public final class VerificationCache extends FileBackedEntity {
    @JsonFieldName("status")
    public String status;
    @JsonFieldName("verified")
    public boolean verified;
    public MediaRequestType type = MediaRequestType.VERIFY;
    public String cacheFileName = "verificationCache.json";
    @JsonFieldName("ended_at")
    public String endedAt;
    @JsonFieldName("notified_at")
    public String notifiedAt;
    public String title;
    public String description;

    @Override
    public MediaRequestType toItem() {
        return this.type;
    }

    @Override
    public String getFileName() {
        return cacheFileName;
    }

    @Override
    public void onDeleted() {
        // When no stored copy loads, verified becomes false and the three strings become null;
        // title and description are never touched.
        VerificationCache verificationCache = load(VerificationCache.class);
        verified = verificationCache != null ? verificationCache.verified : false;
        notifiedAt = verificationCache != null ? verificationCache.notifiedAt : null;
        endedAt = verificationCache != null ? verificationCache.endedAt : null;
        status = verificationCache != null ? verificationCache.status : null;
    }

    @Override
    public void setContent(String notifiedTime) {
        Intrinsics.checkNotNullParameter(notifiedTime, "notifiedTime");
        notifiedAt = notifiedTime;
    }

    @Override
    public boolean isSynced() {
        CharSequence charSequence = notifiedAt;
        // A null or empty notifiedAt counts as not synced.
        return charSequence != null && charSequence.length() > 0;
    }
}
