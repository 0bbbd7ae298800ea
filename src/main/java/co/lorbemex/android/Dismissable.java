package co.lorbemex.android;

/**
 * A ControllerState that can also be closed.
 */
public interface Dismissable extends ControllerState {
    boolean isActive();

    void close();
}
