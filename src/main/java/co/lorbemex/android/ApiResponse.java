package co.lorbemex.android;

/**
 * Holds one HTTP result: a success sets body and leaves errorMessage null, and an error does the
 * reverse.
 */
public final class ApiResponse<T> {
    public final int code;
    public final String rawBody;
    public final Object body;
    public final String errorMessage;
    public final HttpHeaders failure;

    /**
     * Success response constructor
     */
    public ApiResponse(int code, String rawBody, Object parsedBody, HttpHeaders failure) {
        b30.r_2.f(rawBody, "rawBody");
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
        b30.r_2.f(rawBody, "rawBody");
        this.code = code;
        this.rawBody = rawBody;
        this.body = null;
        this.errorMessage = errorMessage;
        this.failure = failure;
    }
}
