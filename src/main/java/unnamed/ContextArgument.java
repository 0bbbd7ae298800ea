package unnamed;

/** Passes a {@link Context} to a callback as a script value. */
public final class ContextArgument extends Value {
    public final Context context;

    public ContextArgument(Context context) {
        this.context = context;
    }
}
