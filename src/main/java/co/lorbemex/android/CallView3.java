package co.lorbemex.android;

/**
 * View contract for the call screen. showError receives a string id, not message text.
 */
public interface CallView3 extends ControllerState {
    void showCall(Agent agent);

    void showCallAt(Agent agent, int incomingCallId);

    void showCallWithFlag(Agent agent, int i, boolean intentionalDisconnection);

    void showCallWithMessage(Agent agent, int i, String str, boolean z);

    void setLoading(boolean fetchTeams);

    void hideLoading();

    void showError(int stringId);

    void showReconnecting();

    void dismiss();

    int getCallState();
}
