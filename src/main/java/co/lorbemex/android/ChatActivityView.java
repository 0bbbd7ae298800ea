package co.lorbemex.android;

/**
 * Operations the chat activity offers to the code that drives it. Dialogs, notices, calls and
 * channel hand-offs are all requested through this interface.
 */
public interface ChatActivityView extends ControllerState {

    void showLoading();

    void dismissDialog();

    void onPermissionDenied();

    void showErrorMessage(int errorCode);

    /**
     * titleResId is a string resource id, not literal text.
     */
    void showNotification(int titleResId, String message);

    void startCall(CallType calltype, String agentNumber, String agentName);

    /**
     * This overload also passes peerInfoTrigger; the three-argument form has none.
     */
    void startCall(CallType calltype, String agentNumber, boolean peerInfoTrigger, String agentName);

    void showChannelMessage(ChannelType channelType, int titleResId, String message);

    void showChannel(ChannelType channelType, String address, String agentName);

    void showMessage(String message);

    void showDialog(String title, String message);

    void showTitledMessage(String message, String header, String caller);

    void showStatus(boolean isAvailable, String SDKContextName);

    boolean isWithinRange(double x);

    void showNotice(int titleResId, String message);

    void showConfirmation(String message, String cancel);

    void clearInput();

    void openUrl(String url);

    void showInfo(String agentName, String header);

    void onSessionEnded();

    void showRetry();

    void showSendingState();

    void finish();

    boolean isTyping();

    boolean isOnline();

    boolean hasPermissions();

    void onResume();

    boolean isRecording();

    void scrollToLatest();
}
