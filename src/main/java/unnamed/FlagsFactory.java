package unnamed;

/**
 * Makes the measurement flags group: the click-identifier control flag and two companion flags of
 * the same package, each false unless the provider sets it.
 */
public final class FlagsFactory implements FlagsSupplier {
    static final FlagBuilder BUILDER = new FlagBuilder(Uris.forPackage("com.google.android.gms.measurement"));
    static final FlagValue SECONDARY = BUILDER.booleanFlag("measurement.client.click_identifier_control.secondary", false);
    static final FlagValue TERTIARY = BUILDER.booleanFlag("measurement.client.click_identifier_control.tertiary", false);

    @Override
    public Flags getFlags() {
        return new Flags() {
            @Override
            public boolean load() {
                return isValid();
            }

            @Override
            public boolean isValid() {
                return new ClickIdentifierFlag().evaluate();
            }

            @Override
            public boolean isSecondaryEnabled() {
                return (Boolean) SECONDARY.get();
            }

            @Override
            public boolean isTertiaryEnabled() {
                return (Boolean) TERTIARY.get();
            }
        };
    }
}
