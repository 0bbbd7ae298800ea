package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

public class TextSmartActionHandler implements ViewContract {

  public final @NonNull UjetApi apiManager;
  public final @NonNull LoadingView view;

  public @Nullable String lastText;

  public final LocalRepository localRepository;
  public final @NonNull TextAttachment textMessage;
  public final boolean enabled;

  public TextSmartActionHandler(final LocalRepository localRepository, final @NonNull UjetApi apiManager,
      final @NonNull ProviderRegistry providerRegistry, final @NonNull LoadingView view,
      final boolean enabled) {
    this.localRepository = localRepository;
    // view and apiManager are null-checked at construction. localRepository is not checked, yet
    // cancel always dereferences it.
    this.view = Checks.checkNotNull(view);
    this.apiManager = Checks.checkNotNull(apiManager);
    this.textMessage = providerRegistry.get(TextAttachment.class);
    this.enabled = enabled;
  }

  /**
   * Reports the cancel through the API only during an agent request, and otherwise records it
   * locally. The ongoing action is cleared either way.
   */
  public void cancel(final boolean shouldSendCancelAction) {

    if (shouldSendCancelAction) {
      if (localRepository.isOngoingSmartActionAgentRequest()) {
        SmartActionsKt.updateSmartActionStatus(apiManager, localRepository, "text",  "canceled");
      } else {
        SmartActionsKt.setSmartActionStatus("text", "canceled");
      }
    }

    localRepository.clearOngoingSmartAction();

    if (view.isVisible()) {
      view.hideLoading();
    }
  }

  @Override public void start() {
    // Looks the text up only while lastText is null or empty. A non-empty lastText keeps the
    // view's current message.
    if (this.lastText == null || this.lastText.isEmpty()) {
      this.lastText = ProviderRegistry.instance.get(TextAttachment.class).getText();
      this.view.showMessage(lastText);
    }
  }
}
