package app.http;

/** How SendTask writes the request body: JSON text or JOSE bytes. */
public enum ContentFormat {
    JSON,
    JOSE
}
