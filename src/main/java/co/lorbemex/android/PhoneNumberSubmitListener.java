/*
 * Click handler for phone number submission. It disables the fragment's next button, shows that
 * button's progress indicator, disables the clicked button and asks the presenter to hide the
 * keyboard. The fragment's button and presenter are each checked for null first.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public final class PhoneNumberSubmitListener implements View.OnClickListener {

    public final FancyButton button;
    public final PhoneNumberInputFragment fragment;

    public PhoneNumberSubmitListener(FancyButton button, PhoneNumberInputFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        FancyButton nextButton = fragment.nextButton;
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }

        // This reads fragment.nextButton again, so the indicator is shown on the same button
        // disabled just above.
        FancyButton nextTextButton = fragment.nextButton;
        if (nextTextButton != null) {
            nextTextButton.setIndicatorVisible(true);
        }

        button.setEnabled(false);
        MessageInputView messageInputView = fragment.presenter;
        if (messageInputView != null) {
            messageInputView.hideKeyboard();
        }
    }
}
