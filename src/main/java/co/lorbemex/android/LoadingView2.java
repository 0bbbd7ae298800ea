/*
 * Declares a controller-state view with only show and hide operations.
 */
package co.lorbemex.android;

public interface LoadingView2 extends ControllerState {
    void show();

    void hide();
}
