/*
 * View contract for a channel screen: loading and error states, call enablement, mute state and
 * closing.
 */
package co.lorbemex.android;

public interface ChannelView extends ControllerState {
    void showLoading();

    void showError();

    void setCallEnabled(boolean enabled);

    void setMuted(boolean muted);

    void finishView();
}
