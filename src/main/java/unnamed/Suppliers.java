/*
 * Wraps a FlagsSupplier in two ways: synchronize locks each call on the wrapper, and memoize runs
 * the supplier at most once through double-checked locking.
 */
package unnamed;

public final class Suppliers {
    /** Serializes calls to the supplier. */
    public static FlagsSupplier synchronize(final FlagsSupplier supplier) {
        return new FlagsSupplier() {
            @Override
            public synchronized Object getFlags() {
                return supplier.getFlags();
            }
        };
    }

    /** Calls the supplier once and returns that result ever after. */
    public static FlagsSupplier memoize(final FlagsSupplier supplier) {
        return new FlagsSupplier() {
            // value is written before the volatile done, so a reader that sees done as true also
            // sees value.
            private volatile boolean done;
            private Object value;

            @Override
            public Object getFlags() {
                if (!done) {
                    synchronized (this) {
                        if (!done) {
                            // A null result is cached as well; if getFlags throws, done stays
                            // false and the next call tries again.
                            value = supplier.getFlags();
                            done = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
