package co.lorbemex.android;

/**
 * A ButtonOption with the given title and a null second argument.
 */
public final class TitledError extends ButtonOption {
    public TitledError(String title) {
        super(title, null);
        b30.r_2.f(title, "title");
    }
}
