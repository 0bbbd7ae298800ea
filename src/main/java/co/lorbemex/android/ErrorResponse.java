/*
 * Holds the message string mapped from a JSON body's "message" field.
 */
package co.lorbemex.android;

public final class ErrorResponse {
    @JsonFieldName("message")
    public String message;
}
