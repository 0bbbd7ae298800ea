package co.lorbemex.android;

public enum ContactMethod {
    EMAIL,
    PHONE,
    VOICEMAIL,
    SCHEDULED_CALL;

    /**
     * Gets an instance from the string.
     *
     * @param name Name of instance
     * @return ContactMethod instance, or null if no constant matches
     */
    public static ContactMethod fromString(String name) {
        // valueOf is case-sensitive. It throws on null or on unknown names, and both cases return
        // null here.
        try {
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
