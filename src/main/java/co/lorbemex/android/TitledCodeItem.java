package co.lorbemex.android;

/**
 * Quick-reply button with a title and an integer code.
 */
public final class TitledCodeItem extends QuickReplyButton {
    public final int code;

    public TitledCodeItem(String title, int code) {
        super(title);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        this.code = code;
    }
}
