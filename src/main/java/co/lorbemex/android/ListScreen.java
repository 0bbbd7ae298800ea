package co.lorbemex.android;

/**
 * The SDK's entry screen as SessionPresenter (and its MenuResponseCallback) drive it: what it
 * shows now, and the screen to go on to when a session starts or is restored.
 */
public interface ListScreen extends ControllerState {

    /** Nothing is shown yet (no screen on top of the entry screen). */
    boolean isEmpty();

    boolean isRatingShowing();

    boolean isCallActive();

    boolean isCallOngoing();

    boolean shouldStartNewSession();

    void showError(int count, String message);

    void hideRatingDialog();

    void showRating();

    void showPsaScreen();

    void showChatList();

    void showCallScreen();

    void showCallDetails(int callId);

    void showCallPending();

    void showDefaultScreen();

    void showMenu();

    void showFaqMenu();

    void startCall(CallType callType);

    void startChat(boolean fromMenu, boolean newSession);

    void showMenus(boolean fromRedirect, boolean asRoot);

    void showChannels(boolean asRoot);

    void startRedirection(ChannelType channelType, boolean asRoot);
}
