package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * The channel-routing loading screen (LoadingStateFragment) as LoadingStatePresenterImpl drives it:
 * it starts the chat or call service, opens a deflection screen in its place (PSA, e-mail, phone
 * input, scheduled call, message), opens links, asks for consent and permissions, or shows errors.
 */
public interface ChatActivityView extends ControllerState {

    /** The VoIP availability test reports to the screen (onFinished) once it has run. */
    void registerVoipListener();

    void showPsaFragmentWithCode(ChannelType channelType, int flowSkipCode, String psaBannerTitleId);

    void restoreVoicemail();

    void showRecordConfirmation();

    void finish();

    boolean hasEmailClient();

    boolean isVoipEnabled();

    boolean hasSufficientSignal(double signalLevel);

    void restartActivity();

    void startVoiceCall(int menuId, String voiceMailReason);

    void startChatService(int menuId);

    void saveMenuPrefs(int menuId, @Nullable String queueIdOrLocation);

    void openUrl(String url);

    void scheduleCall(boolean isActivity, String queueIdOrLocation);

    void openExternalLink(String url, String queueIdOrLocation);

    void showMessageFragment(String queueIdOrLocation, String agentAvatar);

    void showPhoneNumberInput(CallType type, String phoneNumber, boolean showErrorOnInvalid, String deflectSource);

    void showEmailFragment(String recipient, String deflectSource);

    void sendEmail(String recipient, String deflectSource, String source);

    void showPhoneNumberInputDefault(CallType type, String phoneNumber, String deflectSource);

    void showMessage(String message);

    void showPsaFragment(ChannelType channelType, String psaBannerTitleId, String psaBannerTitle);

    void showMenuDisabledError();

    void showConnectivityError();

    /** The screen is added, so the presenter may touch it. */
    boolean isActive();

    void showNoEmailClientError();

    boolean hasMicrophonePermission();

    void requestMicrophonePermission();

    boolean hasPhonePermission();

    void requestPhonePermission();
}
