/*
 * Fragment result listener that reacts only to results sent under the
 * PhoneNumberInputDialogFragment key. When the request code is 9 and the result is RESULT_OK, it
 * passes the region code to the presenter's showHint. That step is skipped when no presenter is
 * set.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneNumberResultListener implements FragmentResultListener {

    public final PhoneNumberInputDialogFragment fragment;

    public PhoneNumberResultListener(PhoneNumberInputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual("PhoneNumberInputDialogFragment", requestKey)) {
            // Bundle.getInt returns 0 for a missing key, so a result without these codes fails the
            // check below.
            int requestCode = result.getInt("request_code");
            int resultCode = result.getInt("result_code");
            String region = result.getString("region_code");
            if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                MessageInputView messageInputView = fragment.presenter;
                if (messageInputView != null) {
                    messageInputView.showHint(region);
                }
            }
        }
    }
}
