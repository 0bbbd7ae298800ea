package co.lorbemex.android;

/**
 * Receives an SDK error code (see UjetErrorCode).
 *
 * @deprecated use {@link UjetErrorListener} instead
 */
@Deprecated
public interface UjetErrorCallback {
    void onError(int errorCode);
}
