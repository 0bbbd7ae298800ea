/*
 * Handles fragment results for the phone number input screen; results under any request key other
 * than "PhoneNumberInputFragment" are ignored. Request 1005 with OK enables or disables the
 * presenter depending on which dialog button was clicked. With CANCELED it hides the next button's
 * indicator and re-enables the button. Each step first checks that the presenter or button is
 * still there.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneNumberResultListener2 implements FragmentResultListener {
    public final PhoneNumberInputFragment fragment;

    public PhoneNumberResultListener2(PhoneNumberInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "result");

        MessageInputView contentPresenter;
        if (Intrinsics.areEqual("PhoneNumberInputFragment", requestKey)) {
            // A key missing from the bundle reads as 0, which matches no branch.
            int requestCode = result.getInt("request_code");
            int resultCode = result.getInt("result_code");
            // Request 9 passes the returned region code to showHint.
            if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                String regionCode = result.getString("region_code");
                contentPresenter = fragment.presenter;
                if (contentPresenter != null) {
                    contentPresenter.showHint(regionCode);
                }
            } else if (requestCode == 1005) {
                if (resultCode == Activity.RESULT_OK) {
                    // The first-button flag is checked first, so it wins if both flags are set; if
                    // neither is set, nothing changes.
                    if (result.getBoolean("extras_first_button_clicked", false)) {
                        contentPresenter = fragment.presenter;
                        if (contentPresenter != null) {
                            contentPresenter.setEnabled(true);
                        }
                    } else if (result.getBoolean("extras_second_button_clicked", false)) {
                        contentPresenter = fragment.presenter;
                        if (contentPresenter != null) {
                            contentPresenter.setEnabled(false);
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    FancyButton next_button = fragment.nextButton;
                    if (next_button != null) {
                        next_button.setIndicatorVisible(false);
                    }
                    // Reads the same nextButton again to re-enable it.
                    FancyButton next_button_layout = fragment.nextButton;
                    if (next_button_layout != null) {
                        next_button_layout.setEnabled(true);
                    }
                }
            }
        }
    }

}
