package co.lorbemex.android;

/**
 * A field could not be set while reading JSON into an object.
 */
public class JsonAccessException extends RuntimeException {
    public JsonAccessException(Throwable cause) {
        super(cause);
    }
}
