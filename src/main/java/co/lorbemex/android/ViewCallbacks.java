package co.lorbemex.android;

/**
 * The chat's connection to its conversation: sends messages, reports to a ChatScreen3, and is
 * connected, told of typing and finished by its owner.
 */
public interface ViewCallbacks {
    void bindState(BaseMessage message);
    void bindView(ChatScreen3 view);
    boolean isVisible();
    boolean isEnabled();
    void reconnect();
    void refresh();
    void show();
}
