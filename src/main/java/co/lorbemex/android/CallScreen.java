/*
 * Operations a call screen offers its controller. They cover the connection phases (connecting,
 * waiting, reconnecting, ended), the controls, speaker, mute, video and camera, call info and
 * location, and closing the screen.
 */
package co.lorbemex.android;

import java.util.HashMap;

public interface CallScreen extends ControllerState {

    public void hideControls();

    public void onHangUp();

    public void setControls(boolean videoEnabled, boolean mobileEndUser);

    public void setSpeakerOn(boolean on);

    public void setPreviewSize(final int width, final int height);

    public void showCallInfo(HashMap<String, Object> info);

    public void updateCallInfo(final HashMap<String, Object> info);

    public void setVideoEnabled(final boolean enabled);

    public void setCameraActive(final boolean active);

    public void onCallStarted();

    public void onCallEnded();

    public void onReconnect();

    void setMuted(boolean mute);

    /**
     * Lets the controller read the mute state that setMuted sets.
     */
    boolean isMuted();

    void showConnecting();

    void showCaller(String messageType);

    void setAgentName(String agentName);

    void showEndedMessage();

    void showStatus(String isAvailable);

    void showReconnecting();

    void showWaiting();

    void showLocation(double x, double y, int endMessage);

    void finish();
}
