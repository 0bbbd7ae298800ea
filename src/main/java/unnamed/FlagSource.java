/*
 * Looks up a raw flag value by key; the untyped result is left for callers to convert.
 */
package unnamed;

public interface FlagSource {
    Object getValue(String key);
}
