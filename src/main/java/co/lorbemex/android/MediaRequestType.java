/*
 * Maps each kind of media request to a string value, with a lookup from string back to constant.
 */
package co.lorbemex.android;

public enum MediaRequestType {
    PHOTO("request_photos"),
    PHOTO_PREVIEW("request_photos_preview"),
    SCREENSHOT_PREVIEW("request_screenshots_preview"),
    SCREENSHOT("request_screenshots"),
    TEXT("request_text"),
    VIDEO("request_videos"),
    VIDEO_PREVIEW("request_videos_preview"),
    VERIFY("request_verification");

    public final String value;

    private MediaRequestType(String value2) {
        this.value = value2;
    }

    /**
     * Linear scan over all constants with exact, case-sensitive matching; an unknown string or
     * null returns null.
     */
    public static MediaRequestType fromValue(String value2) {
        for (MediaRequestType type : values()) {
            if (type.value.equals(value2)) {
                return type;
            }
        }
        return null;
    }
}
