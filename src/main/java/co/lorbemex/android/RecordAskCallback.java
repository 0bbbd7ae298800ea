/*
 * Sets the presenter's permissionRequested flag from the menu lookup. It is true only when the
 * menu's voice recording option equals record_ask_user. It is false for any other option, a null
 * result or menu, or an error.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RecordAskCallback implements UseCase.UseCaseCallback {

    public final SmartActionsPresenter owner;

    public RecordAskCallback(SmartActionsPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        MenuUseCase2.MenuResult result = (MenuUseCase2.MenuResult) o;
        String recordOption = result != null && result.menu != null ? result.menu.getVoiceRecordingOption() : null;
        owner.permissionRequested = !TextUtils.isEmpty(recordOption) && Intrinsics.areEqual("record_ask_user", recordOption);
    }

    @Override
    public void onError() {
        owner.permissionRequested = false;
    }
}
