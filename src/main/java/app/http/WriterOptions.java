package app.http;

import java.io.IOException;

/**
 * How JSON text is written: whether null members are skipped and whether plain keys may go
 * unquoted. The punctuation helpers are the same for every option set.
 */
public final class WriterOptions {
    public static final WriterOptions DEFAULT = new WriterOptions(false, true);

    public final boolean skipNulls;
    public final boolean quoteAllKeys;

    public WriterOptions(boolean skipNulls, boolean quoteAllKeys) {
        this.skipNulls = skipNulls;
        this.quoteAllKeys = quoteAllKeys;
    }

    public static void beginArray(Appendable appendable) throws IOException {
        appendable.append('[');
    }

    public static void endArray(Appendable appendable) throws IOException {
        appendable.append(']');
    }

    public static void beginObject(Appendable appendable) throws IOException {
        appendable.append('{');
    }

    public static void endObject(Appendable appendable) throws IOException {
        appendable.append('}');
    }

    public static void writeSeparator(Appendable appendable) throws IOException {
        appendable.append(',');
    }

    public static void writeKeySeparator(Appendable appendable) throws IOException {
        appendable.append(':');
    }

    public boolean skipNulls() {
        return skipNulls;
    }

    /** A key needs quotes unless unquoted keys are allowed and it is a plain identifier. */
    public boolean needsQuoting(String key) {
        if (quoteAllKeys || key.isEmpty() || !Character.isJavaIdentifierStart(key.charAt(0))) {
            return true;
        }
        for (int i = 1; i < key.length(); i++) {
            if (!Character.isJavaIdentifierPart(key.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Writes the text as a quoted, escaped JSON string; null is written as null. */
    public void writeString(Appendable appendable, String value) throws IOException {
        if (value == null) {
            appendable.append("null");
            return;
        }
        appendable.append('"');
        JsonUtils.writeEscaped(value, appendable, this);
        appendable.append('"');
    }
}
