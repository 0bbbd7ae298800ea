package app.http;

/** The kind of exception SendTask hands to HttpPoster.handleException. */
public enum ErrorType {
    PROTOCOL_EXCEPTION,
    MALFORMED_URL_EXCEPTION,
    SOCKET_TIMEOUT_EXCEPTION,
    IO_EXCEPTION
}
