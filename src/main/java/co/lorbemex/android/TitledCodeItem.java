package co.lorbemex.android;

/**
 * Button option with a title and an integer code; the second argument to the base constructor is
 * always null.
 */
public final class TitledCodeItem extends ButtonOption {
    public final int code;

    public TitledCodeItem(String title, int code) {
        super(title, null);
        b30.r_2.f(title, "title");
        this.code = code;
    }
}
