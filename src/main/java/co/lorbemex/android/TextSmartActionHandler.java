/*
 * Handles the text smart action. sendText posts the text to the ongoing communication during an
 * agent request, or else hands it to a listener. cancel ends the action and clears it from
 * LocalRepository. start fills in the last text from the registry's text action.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

public class TextSmartActionHandler implements ViewContract {

  public final @NonNull UjetApi apiManager;
  public final @NonNull LoadingView4 view;

  /**
   * Set by sendText. start fills it from ProviderRegistry when it is null or empty.
   */
  public @Nullable String lastText;

  public final LocalRepository localRepository;
  public final @NonNull TextAttachment textMessage;
  public final boolean enabled;

  public TextSmartActionHandler(final LocalRepository localRepository, final @NonNull UjetApi apiManager,
      final @NonNull ProviderRegistry providerRegistry, final @NonNull LoadingView4 view,
      final boolean enabled) {
    this.localRepository = localRepository;
    this.view = AndroidUtils.checkNotNull(view);
    this.apiManager = AndroidUtils.checkNotNull(apiManager);
    this.textMessage = providerRegistry.get(TextAttachment.class);
    this.enabled = enabled;
  }

  public void cancel(final boolean shouldSendCancelAction) {

    if (shouldSendCancelAction) {
      // A canceled status goes through the API only during an agent request; otherwise it is set
      // through setSmartActionStatus.
      if (localRepository.isOngoingSmartActionAgentRequest()) {
        SmartActionsKt.updateSmartActionStatus(apiManager, localRepository, "text",  "canceled");
      } else {
        SmartActionsKt.setSmartActionStatus("text", "canceled");
      }
    }

    // Cleared whether or not a canceled status was sent.
    localRepository.clearOngoingSmartAction();

    if (view.isVisible()) {
      view.hideLoading();
    }
  }

  /**
   * Sends the typed text: during an agent request to the ongoing communication through the API
   * (TextSendCallback ends the action), otherwise to the pre-session list through the listener.
   */
  public void sendText(final String text, final @Nullable MediaListener listener) {
    this.lastText = text;
    final SessionInfo communication = localRepository.getOngoingCommunication();
    // Needs both the agent-request flag and a communication; if either is missing, the local
    // branch runs.
    if (localRepository.isOngoingSmartActionAgentRequest() && communication != null) {
      apiManager.sendText(communication.getUrlPath(), communication.id,
          new SmartActionRequest(text, localRepository.getOngoingSmartActionId()), new TextSendCallback(this));
    } else {
      if (listener != null) {
        listener.onTextReceived(text);
      }
      // false sends no canceled status, but the ongoing action is still cleared and loading
      // hidden.
      cancel(false);
    }
  }

  @Override public void start() {
    // A text that is already set is kept. showMessage runs only in this branch, and without a
    // visibility check.
    if (this.lastText == null || this.lastText.isEmpty()) {
      this.lastText = ProviderRegistry.INSTANCE.get(TextAttachment.class).text;
      this.view.showMessage(lastText);
    }
  }
}
