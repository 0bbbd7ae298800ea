package co.lorbemex.android;

/**
 * Authentication/request failure kind that RequestDispatcher and RequestErrorHandler tell apart by type.
 */
public class JwtAuthenticationException extends Exception {
    public JwtAuthenticationException() {
        super();
    }

    public JwtAuthenticationException(String message) {
        super(message);
    }
}
