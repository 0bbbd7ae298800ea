/*
 * Declares the call screen's contract: showing an agent with optional score, flag or message, plus
 * loading, error and reconnecting states, dismissal and a call-state query.
 */
package co.lorbemex.android;

public interface CallView3 extends ControllerState {
    void showCall(Agent agent);

    void showCallAt(Agent agent, int score);

    void showCallWithFlag(Agent agent, int score, boolean submitted);

    void showCallWithMessage(Agent agent, int score, String message, boolean submitted);

    void setLoading(boolean loading);

    void hideLoading();

    void showError(int stringId);

    void showReconnecting();

    void dismiss();

    int getCallState();
}
