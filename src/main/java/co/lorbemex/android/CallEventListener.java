package co.lorbemex.android;

import java.util.Date;

public interface CallEventListener extends ControllerState {

    void onConnected();

    void onEventReceived(CallType callType, Date timeStamp);

    void onFinished();

    /**
     * requestCode identifies this request when the permission result comes back.
     */
    void askPermissions(String[] permissions, int requestCode);

    void onLeave();

    void onVideoReady();

    void onWaiting();
}
