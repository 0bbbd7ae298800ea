/*
 * Message delivery states, each paired with the lowercase string held in value.
 */
package co.lorbemex.android;

public enum MessageStatus {
    DELIVERED("delivered"),
    FAILED("failed"),
    SENDING("sending"),
    RESENT("resent");

    public final String value;

    MessageStatus(String value) {
        this.value = value;
    }
}
