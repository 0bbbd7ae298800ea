package co.lorbemex.android;

/**
 * View contract that adds progress, close and refresh hooks to ControllerState.
 */
public interface InCallView2 extends ControllerState {

    void setProgressVisible(boolean value);

    void close();

    void update();
}
