/*
 * Callback signalling that flag values changed; it carries no details, so listeners must reread.
 */
package unnamed;

public interface FlagListener {
    void onInvalidate();
}
