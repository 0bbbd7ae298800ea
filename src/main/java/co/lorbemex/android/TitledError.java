package co.lorbemex.android;

/**
 * A quick-reply button that sends its title as a message.
 */
public final class TitledError extends QuickReplyButton {
    public TitledError(String title) {
        super(title);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
    }
}
