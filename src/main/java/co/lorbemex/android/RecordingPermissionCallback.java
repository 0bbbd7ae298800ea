/*
 * Decides whether call recording is enabled from the menu's voice-recording option and the view's
 * permission state. It updates the view only while the view is visible; errors disable recording.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.Menu;

public final class RecordingPermissionCallback implements UseCase.UseCaseCallback {

    public final CallPresenter2 screen;

    public RecordingPermissionCallback(CallPresenter2 screen) {
        this.screen = screen;
    }

    @Override
    public void onSuccess(Object result) {
        MenuUseCase2.MenuResult response = (MenuUseCase2.MenuResult) result;
        Menu menu = response.menu;
        String voiceRecordingOption = menu.getVoiceRecordingOption();
        // Stays false for an empty option or any option other than the two handled below.
        boolean isRecordingAllowed = false;

        if (!TextUtils.isEmpty(voiceRecordingOption)) {
            String permissionStatus = screen.view.getRecordingPermissionState();
            // "record_always" allows recording regardless of permission. "record_ask_user" allows
            // it only when the state is "recording_permission_granted", so an ask-user option with
            // any other state leaves recording off.
            if ("record_always".equals(voiceRecordingOption) ||
                    ("record_ask_user".equals(voiceRecordingOption) &&
                            "recording_permission_granted".equals(permissionStatus))) {
                isRecordingAllowed = true;
            }
        }

        if (screen.view.isVisible()) {
            screen.view.setRecordingEnabled(isRecordingAllowed);
        }
    }

    @Override
    public void onError() {
        if (screen.view.isVisible()) {
            // A failed menu lookup disables recording rather than leaving the previous setting.
            screen.view.setRecordingEnabled(false);
        }
    }
}
