package co.lorbemex.android;

/**
 * Authentication/request failure kind that RequestDispatcher and RequestErrorHandler tell apart by type.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException() {
        super();
    }

    public AuthenticationException(String message) {
        super(message);
    }
}
