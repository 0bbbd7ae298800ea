package co.lorbemex.android;

/**
 * Maps the JSON key message of an error body.
 */
public final class ErrorResponse {
    @JsonField("message")
    public String message;
}
