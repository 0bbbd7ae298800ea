package co.lorbemex.android;

/**
 * Contract for the chat screen. Almost every method pushes state to the screen. getMessageText,
 * getTitleText and isVisible2 are the only methods that read state back.
 */
public interface ChatScreenView extends ControllerState {
    void setAgentName(String name);

    void setTitle(String title);

    void setTitleVisible(boolean visible);

    void setTypingVisible(boolean visible);

    void setAttachmentEnabled(boolean enabled);

    void setMenuVisible(boolean visible);

    void setInputVisible(boolean visible);

    void hideKeyboard();

    void showRetryButton();

    void showEmptyState();

    String getMessageText();

    String getTitleText();

    void scrollToBottom();

    void showTypingIndicator();

    void showMediaRequest(MediaRequestType mediaRequestType);

    void showMessages(MessageList messageList);

    void showError(String message, int code);

    void showNotification(String title, String message, String detail);

    void setStatusText(String text);

    void setProgressVisible(boolean visible);

    /**
     * The label is passed together with the visibility flag, so both change in one call.
     */
    void setLabelVisible(boolean visible, String label);

    void setPlaceholder(String text);

    void setRatingVisible(boolean visible);

    void dismissRating();

    void setHint(String hint);

    void finish();

    void clearMessages();

    void resetChat();

    void showProgress();

    void setUnreadCount(int count);

    void setAttachmentVisible(boolean visible);

    boolean isVisible2();

    void setRetryVisible(boolean visible);

    void setCloseEnabled(boolean enabled);

    void setAvatarUrl(String url);

    void setHeaderText(String text);

    void setFooterText(String text);

    void setCallButtonVisible(boolean visible);
}
