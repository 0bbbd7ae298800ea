package co.lorbemex.android;

/**
 * A ControllerState that can also be dismissed.
 */
public interface Dismissable extends ControllerState {
    void dismiss();
}
