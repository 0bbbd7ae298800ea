package app.http;

/** Field checks for message validation. */
public final class StringChecks {
    /** Not null and not empty. */
    public static boolean hasValue(String value) {
        return value != null && !value.isEmpty();
    }

    /** Not null and exactly length characters long. */
    public static boolean hasLength(String value, int length) {
        return value != null && value.length() == length;
    }

    /** Not null and holding at least one non-whitespace character. */
    public static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
