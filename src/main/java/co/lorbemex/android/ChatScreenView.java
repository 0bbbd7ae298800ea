package co.lorbemex.android;

/**
 * Contract for the chat screen. Almost every method pushes state to the screen. getStatusText,
 * getInputText, isSmartActionShown, isViewAdded and isViewActive are the only methods that read
 * state back.
 */
public interface ChatScreenView extends ControllerState {
    void setStatusMessage(String message);

    void saveStatusText(String agentEta);

    void clearStatusText();

    String getStatusText();

    String getInputText();

    void clearInputText();

    void setInputText(String text);

    void notifySmartActionShown();

    /** Whether a smart action's screen is shown over the chat. */
    boolean isSmartActionShown();

    void showAgentName(String agentName);

    void showAgentAvatar(String avatarUrl);

    void showProgress(boolean show);

    void showTypingIndicator(boolean show);

    void showChatInput(boolean showed);

    void setPhotoButtonEnabled(boolean enable);

    void enableEndChat(boolean enable);

    void showEscalateButton(boolean show);

    void showRestartView(boolean show);

    void showDismissView(boolean show);

    /**
     * The message is passed together with the visibility flag, so both change in one call.
     */
    void showAfterHoursView(boolean show, String offHoursMessage);

    void setDataSource(MessageList dataSource);

    void setSkipNotify(boolean shouldSkip);

    void clearMessages();

    void refreshMessages();

    void scrollToBottom();

    void showToast(String message);

    void showToast(int message);

    void showAlert(String message);

    void showConnectionError();

    void showPhotoPreview(String filePath);

    void showVideoPreview(String filePath);

    void startSmartAction(MediaRequestType mediaRequestType);

    void showOverCapacity();

    void handleOverCapacity(boolean showOnAlert);

    void showEmailDeflection(String message, int screenId);

    void sendDeflectionEmail(String subject, String footer, String activityId);

    void finishAndShowCsat(boolean shouldShowRatingView);

    void finish();

    void openUjetActivity();

    void openSettings();

    void endChat();

    boolean isViewAdded();

    boolean isViewActive();
}
