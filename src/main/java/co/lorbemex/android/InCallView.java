package co.lorbemex.android;

import co.lorbemex.android.data.model.CallDeflection;

/**
 * The in-call screen (InCallFragment) as its presenter drives it. isVisible (ControllerState) is
 * checked before most calls.
 */
public interface InCallView extends ControllerState {

    boolean isFragmentAdded();

    boolean isFragmentAttached();

    // Call state

    void setMuteSelected(boolean selected);

    void setSpeakerSelected(boolean selected);

    void showControls();

    void startTimer(long timeMs);

    void stopTimer();

    void hideTimer();

    /** Shows the timer running or hidden as the current call stands. */
    void updateCallTimer();

    /** Shows the title and description as the current call stands. */
    void updateCallStatus();

    void showCancelButton();

    void showProgress(boolean show);

    void updateWaitingState(boolean isLongDelay);

    void showTransferring();

    void setTitleVisible(boolean visible);

    void showVoicemailLabel();

    // Agents

    void setAgentName(String agentName);

    void setMultipleCallers(String firstAgentName);

    void loadAvatar(String avatarUrl);

    // Messages

    void showToast(String toast);

    void showAlert(String message);

    void onErrorDialog(String errorMessage);

    void showConnectFailed();

    void openUrl(String url);

    void showCloseConfirmation();

    boolean isAfterHourMessagePending();

    // Smart actions and the screen lock

    boolean isSmartActionShown();

    void performSmartAction(MediaRequestType type);

    void showSmartActionAlert(MediaRequestType smartActionType);

    boolean isScreenUnlockConfirmed();

    void dismissAlert();

    void dismissCallDialog();

    boolean isDeviceLocked();

    String getRecordingPermissionState();

    void setRecordingEnabled(boolean enabled);

    void openAppSettings();

    // Deflection and the end of the call

    void showCallDeflection(int menuId, CallDeflection callDeflection);

    boolean isDeflectionShown();

    void dismissDeflectionDialog();

    void showEmailFragment();

    void sendEmail(String email, String menuPath);

    void showScheduleTimePicker();

    void showPhoneNumberInput(CallType callCreateType, String phoneNumber);

    void onVoicemailDeflected(int callCreateType, String voicemailReason);

    void bringAppToFront();

    void finishCall();

    void finish();

    void finishActivity();
}
