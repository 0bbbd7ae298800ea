package co.lorbemex.android;

/**
 * Binds a ChatScreen3 view and drives its start, stop and destroy lifecycle.
 */
public interface ViewCallbacks {
    void setState(ViewState state);
    void attachView(ChatScreen3 view);
    boolean isAttached();
    boolean isActive();
    void start();
    void stop();
    void destroy();
}
