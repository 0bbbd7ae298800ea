package co.lorbemex.android;

/**
 * Where the signed-in end user is kept.
 */
public interface EndUserStore {
}
