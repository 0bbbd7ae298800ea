/*
 * Value object for an image attachment whose fields map through JsonFieldName to the JSON keys
 * text, file_name and url. Equality, hashing and toString cover all three fields.
 */
package co.lorbemex.android;

public final class ImageAttachment {
    @JsonFieldName("text")
    public final String text;
    @JsonFieldName("file_name")
    public final String fileName;
    @JsonFieldName("url")
    public final String url;

    public ImageAttachment(String text, String fileName, String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        this.text = text;
        this.fileName = fileName;
        this.url = url;
    }

    /**
     * No-argument constructor that leaves text and fileName null and passes an empty url so that
     * the non-null check on url passes.
     */
    public ImageAttachment() {
        this(null, null, "");
    }

    @Override
    public boolean equals(Object other) {
        return this == other || ((other instanceof ImageAttachment) && kotlin.jvm.internal.Intrinsics.areEqual(this.text, ((ImageAttachment) other).text) && kotlin.jvm.internal.Intrinsics.areEqual(this.fileName, ((ImageAttachment) other).fileName) && kotlin.jvm.internal.Intrinsics.areEqual(this.url, ((ImageAttachment) other).url));
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the usual multiplier 31, and a null field counts as 0.
        // With hashes a, b and c the result is (a*31 + b)*31 + c.
        String text = this.text;
        int hashCode = (text != null ? text.hashCode() : 0) * 31;
        String fileName = this.fileName;
        int hashCode2 = (hashCode + (fileName != null ? fileName.hashCode() : 0)) * 31;
        String url = this.url;
        return hashCode2 + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Image(text=" + this.text + ", fileName=" + this.fileName + ", url=" + this.url + ")";
    }
}
