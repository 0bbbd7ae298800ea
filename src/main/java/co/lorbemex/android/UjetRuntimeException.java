/*
 * An unchecked exception whose toString returns only its message, without the class name prefix.
 */
package co.lorbemex.android;

public class UjetRuntimeException extends RuntimeException {
    public UjetRuntimeException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return this.getMessage();
    }
}
