/*
 * Operations a chat screen offers its controller. They cover the title, status text, agent name
 * and avatar, typing indicator, scrolling, errors, empty and ended states, media requests, rating
 * and closing. isActive lets the controller check the screen before updating it.
 */
package co.lorbemex.android;

public interface ChatScreen extends ControllerState {

    void showMediaRequest(MediaRequestType mediaRequestType);

    void showChatEnded();

    void setStatusText(String statusText);

    void showTitle(String title);

    void setTyping(boolean isTyping);

    void scrollToBottom();

    void showEmptyState();

    void showError(String messageDelivery);

    boolean isActive();

    void setAgentName(String agentName);

    void setAgentAvatar(String avatarUrl);

    void showRating();

    void onSmartActionShown();

    void close();
}
