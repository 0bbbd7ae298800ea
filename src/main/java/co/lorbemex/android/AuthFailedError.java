package co.lorbemex.android;

/**
 * Authentication/request failure kind that RequestDispatcher and RequestErrorHandler tell apart by type.
 */
public class AuthFailedError extends Exception {
    public AuthFailedError() {
        super();
    }

    public AuthFailedError(String message) {
        super(message);
    }
}
