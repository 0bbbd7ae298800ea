/*
 * Gives process-wide static access to one Flags object made by FlagsFactory, wrapped first by
 * Suppliers.synchronize and then by Suppliers.memoize. Each static helper goes through
 * INSTANCE.getFlags() and reads one property. initialize calls load on the Flags object and always
 * returns true.
 */
package unnamed;

public final class FlagsHolder implements FlagsSupplier {
    public static final FlagsHolder INSTANCE = new FlagsHolder();
    public final FlagsSupplier supplier;

    public FlagsHolder() {
        FlagsSupplier synchronizedSupplier = Suppliers.synchronize(new FlagsFactory());
        supplier = Suppliers.memoize(synchronizedSupplier);
    }

    public static boolean initialize() {
        INSTANCE.getFlags().load();
        return true;
    }

    public static boolean isFeatureEnabled() {
        return INSTANCE.getFlags().isValid();
    }

    public static boolean isSecondaryFeatureEnabled() {
        return INSTANCE.getFlags().isSecondaryEnabled();
    }

    public static boolean isTertiaryFeatureEnabled() {
        return INSTANCE.getFlags().isTertiaryEnabled();
    }

    @Override
    public final Flags getFlags() {
        return (Flags) supplier.getFlags();
    }
}
