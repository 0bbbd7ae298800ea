/*
 * Exposes one boolean flag, defaulting to false, whose current value evaluate reads and unboxes on
 * each call.
 */
package unnamed;

public final class ClickIdentifierFlag implements BooleanFlag {
    public static final FlagValue CLICK_ID_CONTROL_FLAG = new FlagBuilder(Uris.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.client.click_identifier_control.dev", false);

    @Override
    public final boolean evaluate() {
        return ((Boolean) CLICK_ID_CONTROL_FLAG.get()).booleanValue();
    }
}
