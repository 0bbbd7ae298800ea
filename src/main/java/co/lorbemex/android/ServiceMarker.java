package co.lorbemex.android;

/**
 * Told once a file write ends: null on success, else the exception that stopped it.
 */
public interface ServiceMarker {
    void onComplete(Exception e);
}
