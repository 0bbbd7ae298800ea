package co.lorbemex.android;

/**
 * The owner a CallConfigHolder's texts and size belong to.
 */
public interface CallConfigSource {
}
