package co.lorbemex.android;

/**
 * Authentication/request failure kind that RequestDispatcher and RequestErrorHandler tell apart by type.
 */
public class NetworkException extends Exception {
    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }
}
