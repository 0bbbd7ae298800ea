/*
 * Immutable result of an API call holding the HTTP code, the raw body text and headers. The
 * success constructor sets the parsed body and leaves errorMessage null; the error constructor
 * does the reverse.
 */
package co.lorbemex.android;

public final class ApiResponse<T> {
    public final int code;
    public final String rawBody;
    public final T body;
    public final String errorMessage;
    public final HttpHeaders failure;

    /**
     * Success response constructor
     */
    public ApiResponse(int code, String rawBody, T parsedBody, HttpHeaders failure) {
        // Both constructors require a non-null rawBody, and a null throws before any field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rawBody, "rawBody");
        this.code = code;
        this.rawBody = rawBody;
        this.body = parsedBody;
        this.errorMessage = null;
        this.failure = failure;
    }

    /**
     * Error response constructor
     */
    public ApiResponse(int code, String rawBody, String errorMessage, HttpHeaders failure) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rawBody, "rawBody");
        this.code = code;
        this.rawBody = rawBody;
        this.body = null;
        this.errorMessage = errorMessage;
        this.failure = failure;
    }
}
