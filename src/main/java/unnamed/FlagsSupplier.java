/*
 * Supplies the flags object typed as Object, so callers must cast the result.
 */
package unnamed;

public interface FlagsSupplier {
    Object getFlags();
}
