package co.lorbemex.android;

/**
 * Receives an SDK error code (see UjetErrorCode) and returns true when the host handled it.
 */
public interface UjetErrorListener {
    boolean onError(int errorCode);
}
