package co.lorbemex.android;

import java.util.List;

/**
 * The menu picker screen (clean.presentation.menu.MenuFragment) as its presenter drives it: the
 * menu list, the next step a chosen menu leads to, and the permissions and dialogs on the way.
 */
public interface MenuView extends ControllerState {

    /** The view exists and no state has been saved, so dialogs and transactions may run. */
    boolean isViewActive();

    void finish();

    void showLoading();

    void setNextEnabled(boolean enabled);

    void showMenuPicker(List<NamedValue> menus, int defaultSelectedIndex);

    void onViewReady();

    void onDetailsLoaded();

    void onDetailsCleared();

    void openSubMenu(int menuId);

    void navigateBack();

    void restartActivity();

    void showMenuDisabledDialog();

    void showMenuUpdatedToast();

    void showServerError();

    void showNoEmailClientError();

    boolean hasEmailClient();

    void showFaq();

    void showPsa(ChannelType channelType, int conversationId, String psaJson);

    void showPsaDetails(ChannelType channelType, String conversationId, String conversationType, String psaJson);

    void showMessageFragment(String analyticsKey, String label);

    void showRecordingConsentDialog();

    void showChannelFragment(int keyChannelId);

    void showEmailFragment(String analyticsKey, String reason);

    void sendEmailAndTrack(String email, String subject, String analyticsTag);

    void showPhoneNumberInput(CallType callType, String analyticsKey, String reason);

    void showScheduleCall(boolean askPhone, String analyticsTag);

    void openChatService(int key);

    void deflectCall(int menuId, String voiceMailReason);

    void deflectToVoicemail();

    void storeMenuSelection(int menuId, String voiceMailReason);

    void saveRequestReason(String requestReason);

    boolean isVoipAvailable(double voipTimeToServeLimit);

    void openExternalLink(String url, String name);

    void openUrlAndFinish(String url);

    void requestRecordPermission();

    boolean hasAudioPermission();

    void requestPhonePermission();

    boolean isPermissionGranted();
}
