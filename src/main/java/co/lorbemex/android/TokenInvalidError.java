package co.lorbemex.android;

/**
 * Authentication/request failure kind that RequestDispatcher and RequestErrorHandler tell apart by type.
 */
public class TokenInvalidError extends Exception {
    public TokenInvalidError() {
        super();
    }

    public TokenInvalidError(String message) {
        super(message);
    }
}
