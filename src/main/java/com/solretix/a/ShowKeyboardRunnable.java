/*
 * Asks the system to show the soft keyboard for the challenge input field; FocusChangeListener
 * posts it to the field, and it reaches the activity through that listener's outer field. The
 * InputMethodManager comes from the activity's stored context reference, and a null service skips
 * the request.
 */
package com.solretix.a;

import android.view.inputmethod.InputMethodManager;

// Shows the soft keyboard for the challenge input field.
public final class ShowKeyboardRunnable implements Runnable {
    public static int pendingIndex = 0;
    public static int state = 1;
    public FocusChangeListener focusListener;

    public ShowKeyboardRunnable(FocusChangeListener focusChangeListener) {
        this.focusListener = focusChangeListener;
    }

    @Override
    public final void run() {
        int current = state;
        int i = current & 0x67;
        int i1 = (current ^ 0x67 | i) << 1;
        int i2 = -((current | 0x67) & ~i);
        // Works out to current + 103; from state 1 pendingIndex is 104.
        int i3 = (i1 & i2) + (i2 | i1);
        pendingIndex = i3 % 128;
        int i4 = i3 % 2;
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        InputMethodManager systemService = (InputMethodManager) ChallengeActivity.getContextReference(this.focusListener.outer).get()
                .getSystemService("input_method");
        if ((systemService != null ? 1 : 0) != 0) {
            int i5 = pendingIndex + 78 - 1;
            state = i5 % 128;
            if (i5 % 2 == 0) {}
            // SHOW_IMPLICIT marks the request as not made directly by the user.
            systemService.showSoftInput(ChallengeActivity.getInputField(this.focusListener.outer), InputMethodManager.SHOW_IMPLICIT);
            int currentState = state;
            int i6 = currentState & 7;
            int i7 = (currentState ^ 7 | i6) << 1;
            int i8 = -((currentState | 7) & ~i6);
            int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
            pendingIndex = i9 % 128;
            int i10 = i9 % 2;
        }
        int index = pendingIndex;
        int i5 = index & 0x15;
        int i6 = (index | 0x15) & ~i5;
        int i7 = i5 << 1;
        // i6 + i7 is index + 21: with a service, 104 leads to state 53 and pendingIndex 60, so 81,
        // odd, ends the method.
        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
        state = i8 % 128;
        if ((i8 % 2 == 0 ? 81 : 87) != 87) {
            try {
                int i9 = 1 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
