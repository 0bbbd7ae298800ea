/*
 * Listens for results under the "PSA Fragment" key and acts only on OK results. For call or chat
 * request codes, a first-button click exits the PSA. For request code 1008, the first or second
 * button sets the presenter's recording permission to true or false. Results under any other key
 * are ignored.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.clean.presentation.psa.PsaFragment;

public final class PsaFragmentResultListener implements FragmentResultListener {
    public final PsaFragment fragment;

    public PsaFragmentResultListener(PsaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        if ("PSA Fragment".equals(requestKey)) {
            int requestCode = result.getInt("request_code");
            // getInt returns 0 for a missing key, so an absent result_code never equals RESULT_OK
            // (-1).
            int resultCode = result.getInt("result_code");
            boolean isChat = PsaFragment.isCallOrChatChannel(this.fragment, requestCode);
            // resultCode must be RESULT_OK on both branches, and any other combination is dropped.
            if (isChat && resultCode == Activity.RESULT_OK) {
                if (result.getBoolean("extras_first_button_clicked", false)) {
                    // exitPsa receives true only for request code 1; any other call-or-chat code
                    // passes false.
                    this.fragment.exitPsa(requestCode == 1);
                }
            } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
                // If both buttons are flagged, the first wins; if neither is, the permission is
                // left unchanged.
                if (result.getBoolean("extras_first_button_clicked", false)) {
                    PsaFragment.getPresenter(this.fragment).updateRecordingPermission(true);
                } else if (result.getBoolean("extras_second_button_clicked", false)) {
                    PsaFragment.getPresenter(this.fragment).updateRecordingPermission(false);
                }
            }
        }

    }
}
