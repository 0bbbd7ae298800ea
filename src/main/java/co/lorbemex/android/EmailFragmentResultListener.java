/*
 * Handles dialog results posted to EmailFragment and forwards them to its presenter when one
 * exists. Request 100 resets smart actions and closes, but only if the details button was clicked;
 * 101 confirms the dialog and 102 closes.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.internal.Intrinsics;

public final class EmailFragmentResultListener implements FragmentResultListener {

    public final EmailFragment owner;

    public EmailFragmentResultListener(EmailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // Values are read before the key check. Missing entries read as 0 and false, and 0 matches
        // no branch, so an empty bundle does nothing.
        int requestCode = result.getInt("request_code");
        int resultCode = result.getInt("result_code");
        boolean clickedButton = result.getBoolean("extras_clicked_button_details", false);
        if (Intrinsics.areEqual("EmailFragment", requestKey)) {
            // Each branch acts only when resultCode is Activity.RESULT_OK.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                if (clickedButton) {
                    // Smart actions are reset before the presenter check, so the reset happens
                    // even when no presenter is attached.
                    SmartActionsManager.resetSmartActions();
                    EmailPresenter controller = this.owner.getPresenter();
                    if (controller != null) {
                        controller.close();
                    }
                }
            } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                EmailPresenter controller = this.owner.getPresenter();
                if (controller != null) {
                    controller.onDialogConfirmed();
                }
            } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
                EmailPresenter controller = this.owner.getPresenter();
                if (controller != null) {
                    controller.close();
                }
            }
        }
    }
}
