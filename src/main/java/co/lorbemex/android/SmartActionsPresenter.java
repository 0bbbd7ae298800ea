/*
 * Drives the pre-session smart-action list. start queues the menu and company loads, marks a PSA
 * as ongoing and, when the view is visible, prepares every registered action and draws the enabled
 * ones. Results from media, text and verification prompts each mark the matching action completed
 * in the shared ProviderRegistry and pass it to SmartActionsManager.refreshAction. The view then
 * gets a completed row. SmartActionsManager and ProviderRegistry are singletons, so state set here
 * is seen by their other users. Every view call is made only while isVisible is true.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;

public final class SmartActionsPresenter implements SmartActionsView, MediaListener {

  public final @NonNull ConversationView view;
  public final @NonNull BiometricVerifier biometricsVerification;
  public final @NonNull UjetApi apiManager;
  public final @NonNull TaskRunner useCaseHandler;
  public final @NonNull ToggleFlagAction getAudibleMessages;
  public final LocalRepository localRepository;
  public final @NonNull UploadRepository uploadRepository;
  public final @NonNull ContextPreferences ujetContext;
  public final @NonNull MenuUseCase2 getSelectedMenu;
  public final @NonNull GetCompany getCompany;
  /**
   * Types of action this screen shows. start also assigns it to the static
   * SmartActionsManager.enabledTypes, so the manager holds this same list.
   */
  public final @NonNull ArrayList<MediaRequestType> enabledSmartActions;
  public final boolean forceEnabled;

  /**
   * Read only in updateRecordingPermission. While it is false, a recording answer is saved as not
   * asked.
   */
  public boolean permissionRequested;
  public boolean permissionGranted;

  public SmartActionsPresenter(final @NonNull ConversationView view,
      final @NonNull BiometricVerifier biometricsVerification,
      final @NonNull UjetApi apiManager, final @NonNull TaskRunner useCaseHandler,
      final @NonNull ToggleFlagAction getAudibleMessages,
      final LocalRepository localRepository, final @NonNull UploadRepository uploadRepository,
      final @NonNull ContextPreferences ujetContext,
      final @NonNull MenuUseCase2 getSelectedMenu,
      final @NonNull GetCompany getCompany,
      final @NonNull ArrayList<MediaRequestType> enabledSmartActions,
      final boolean forceEnabled) {
    this.view = view;
    this.biometricsVerification = biometricsVerification;
    this.apiManager = apiManager;
    this.useCaseHandler = useCaseHandler;
    this.getAudibleMessages = getAudibleMessages;
    this.localRepository = localRepository;
    this.uploadRepository = uploadRepository;
    this.ujetContext = ujetContext;
    this.getSelectedMenu = getSelectedMenu;
    this.getCompany = getCompany;
    this.enabledSmartActions = enabledSmartActions;
    this.forceEnabled = forceEnabled;
  }

  /**
   * Example: permissionRequested true with recordingGranted false saves
   * recording_permission_denied. permissionRequested false saves recording_permission_not_asked
   * whatever was granted. A hidden view saves nothing.
   */
  public void updateRecordingPermission(final boolean recordingGranted) {

    if (!view.isVisible()) {
      return;
    }

    String title = "recording_permission_not_asked";

    if (permissionRequested) {
      title = recordingGranted ? "recording_permission_granted" : "recording_permission_denied";
    }

    view.saveRecordingPermission(title);
    view.clearMessages();
  }

  @Override public void onRefresh() {
    // The verification is marked finished before the visibility check, so the stored state changes
    // even with no view.
    final VerificationCache verification = ProviderRegistry.INSTANCE.get(VerificationCache.class);
    verification.completed = true;
    verification.verified = true;
    verification.status = "finished";
    verification.endedAt = SmartActionsKt.currentUtcTimestamp();

    SmartActionsManager.INSTANCE.refreshAction(verification);

    if (view.isVisible()) {
      view.appendMessage(MediaRequestType.VERIFY, true);
    }
  }

  public final void refreshSmartActions() {
    // Adds one row per stored action of the enabled types, each with its completed flag.
    // Visibility is checked per item, so rows stop once the view hides.
    for (FileBackedEntity item : SmartActionsManager.INSTANCE.getActionsOfTypes(
        enabledSmartActions)) {
      if (view.isVisible()) {
        view.appendMessage(item.toItem(), item.completed);
      }
    }
  }

  /**
   * Only photo and video are handled, and only while the view is visible; a handled one is stored
   * completed, so the list still shows it done when it is redrawn on resume. Any other type is
   * logged and leaves the manager untouched.
   */
  @Override public void onMediaSelected(final Attachment.AttachmentType mediaType) {
    if (view.isVisible()) {
      switch (mediaType) {
        case Photo:
          view.appendMessage(MediaRequestType.PHOTO, true);
          PhotoAttachment photoAttachment = ProviderRegistry.INSTANCE.get(
              PhotoAttachment.class);
          photoAttachment.setEndedAt(SmartActionsKt.currentUtcTimestamp());
          photoAttachment.completed = true;
          SmartActionsManager.INSTANCE.refreshAction(photoAttachment);
          break;
        case Video:
          view.appendMessage(MediaRequestType.VIDEO, true);
          VideoAttachmentsMessage videoAttachmentsMessage = ProviderRegistry.INSTANCE.get(
              VideoAttachmentsMessage.class);
          videoAttachmentsMessage.setEndedAt(SmartActionsKt.currentUtcTimestamp());
          videoAttachmentsMessage.completed = true;
          SmartActionsManager.INSTANCE.refreshAction(videoAttachmentsMessage);
          break;
        default:
          Logger.warning("Media type not supported: " + mediaType);
      }
    }
  }

  @Override public void onTextReceived(final String text) {
    // The text and the finished state are put on the action before refreshAction, so the manager
    // stores them whether or not the view is visible.
    TextAttachment textAttachment = ProviderRegistry.INSTANCE.get(TextAttachment.class);
    textAttachment.text = text;
    textAttachment.completed = true;
    textAttachment.status = "finished";
    textAttachment.endedAt = SmartActionsKt.currentUtcTimestamp();

    SmartActionsManager.INSTANCE.refreshAction(textAttachment);

    if (view.isVisible()) {
      view.appendMessage(MediaRequestType.TEXT, true);
    }
  }

  /**
   * A media prompt that failed leaves the list as it is.
   */
  @Override public void onError() {
  }

  @Override public void onDismiss() {

    // Dismissing a prompt redraws the rows from the manager, so they match the stored completed
    // flags.
    refreshSmartActions();
  }

  @Override public void start() {

    // Both loads are queued before any view work. Their results go to RecordAskCallback and
    // CompanyDataCallback.
    useCaseHandler.executeSerial(getSelectedMenu,
        new MenuUseCase2.MenuParams(ujetContext.cachedCompanyId),
        new RecordAskCallback(this));

    useCaseHandler.executeSerial(getCompany, new GetCompany.GetCompanyParams(false, true),
        new CompanyDataCallback(this));

    // This is set even when the view is hidden.
    localRepository.setOngoingPsa(true);

    if (view.isVisible()) {
      // onDeleted runs on every registered action before the check below reads isSynced.
      for (FileBackedEntity action : ProviderRegistry.INSTANCE.getProviders().values()) {
        action.onDeleted();
      }

      boolean anySynced = false;
      for (FileBackedEntity action : ProviderRegistry.INSTANCE.getProviders().values()) {
        if (action.isSynced()) {
          anySynced = true;
          break;
        }
      }

      // Only when no action is synced yet
      if (!anySynced) {
        // One timestamp is used for all actions, so each saved action gets the same content.
        final String timestamp = SmartActionsKt.currentUtcTimestamp();
        for (FileBackedEntity action : ProviderRegistry.INSTANCE.getProviders().values()) {
          action.setContent(timestamp);
          action.save();
        }
      }

      // This is static, so the manager holds the list of the presenter that started last.
      SmartActionsManager.enabledTypes = enabledSmartActions;

      // The enabled types are shown first, then refreshSmartActions appends the stored rows.
      view.showMessages(enabledSmartActions);
      refreshSmartActions();

      // Runs only for a visible view, with false as the flag input. The result goes to
      // PsaResultListener.
      useCaseHandler.executeSerial(getAudibleMessages, new ToggleFlagAction.ToggleInput(false),
          new PsaResultListener(this));
    }
  }
}
