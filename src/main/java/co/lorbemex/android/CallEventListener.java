package co.lorbemex.android;

import java.util.Date;

public interface CallEventListener extends ControllerState {

    void onConnected();

    void onEventReceived(CallType callType, Date timeStamp);

    void onFinished();

    /**
     * Shows the choices with the one at selectedIndex picked.
     */
    void onChoicesShown(String[] items, int selectedIndex);

    void onLeave();

    void onVideoReady();

    void onWaiting();

    boolean isActive();
}
