/*
 * Puts the challenge screen into a busy state before work starts: the optional button is disabled
 * when present and the activity asks for it, the input field loses focusability for type code
 * "01", the action button is disabled, the progress view is shown and the window stops taking
 * touches. Views come from ChallengeActivity's static accessors, so they must exist when this
 * runs. Static pendingIndex and state counters advance between steps and choose branch forms.
 */
package com.solretix.a;

import android.view.View;
import android.view.WindowManager;

// Disables the screen's controls, shows the progress view and blocks touches on the window.
public final class InitRunnable implements Runnable {
    public static int pendingIndex = 0;
    public static int state = 1;
    public ChallengeActivity challenge;

    public InitRunnable(ChallengeActivity activity) {
        this.challenge = activity;
    }

    @Override
    public final void run() {
        int current = state;
        int i = current & 0x43;
        int i1 = current ^ 0x43 | i;
        // Sum of (current & 67) and (current | 67), i.e. current + 67; from the initial state 1
        // this is 68.
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        pendingIndex = i2 % 128;
        int i3 = i2 % 2;
        int i4 = ChallengeActivity.getOptionalButton(this.challenge) != null ? 44 : 51;
        int i5 = 0;
        if (i4 == 44) {
            int index = pendingIndex;
            // Equals index + 13: from 68 this gives 81, odd, so 50 is picked and the code goes on
            // to the check below.
            int i6 = ((index ^ 0xd | index & 0xd) << 1) - (~index & 0xd | index & ~0xd);
            state = i6 % 128;
            if ((i6 % 2 == 0 ? 52 : 50) == 52) {
                ChallengeActivity.shouldDisableOptionalButton(this.challenge);
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            if ((ChallengeActivity.shouldDisableOptionalButton(this.challenge) ? 75 : 83) == 75) {
                int currentState = state;
                int i7 = (currentState ^ 0x51) + ((currentState & 0x51) << 1);
                pendingIndex = i7 % 128;
                if (i7 % 2 != 0) {}
                ChallengeActivity.getOptionalButton(this.challenge).setEnabled(false);
                int latestIndex = pendingIndex;
                int i8 = (latestIndex & ~0x61 | ~latestIndex & 0x61) + ((latestIndex & 0x61) << 1);
                state = i8 % 128;
                int i9 = i8 % 2;
            }
        }
        if ((ChallengeActivity.getTypeCode(this.challenge).equals("01") ? 80 : 19) == 80) {
            int currentState = state;
            int i6 = currentState & 0x7d;
            int i7 = -(-(currentState | 0x7d));
            int i8 = (i6 & i7) + (i7 | i6);
            pendingIndex = i8 % 128;
            int i9 = i8 % 2;
            ChallengeActivity.getInputField(this.challenge).setFocusable(false);
            int index = pendingIndex;
            int i10 = (index ^ 0x34) + ((index & 0x34) << 1);
            // ~x + 2x is x - 1, so state becomes index + 51.
            int i11 = ~i10 + ((i10 & ~0) << 1);
            state = i11 % 128;
            int i12 = i11 % 2;
        }
        ChallengeActivity.getActionButton(this.challenge).setEnabled(false);
        ChallengeActivity.getProgressView(this.challenge).setVisibility(View.VISIBLE);
        // The window takes no touches until the flag is cleared.
        this.challenge.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int index = pendingIndex;
        // index + 41; with pendingIndex 68, as when both optional steps were skipped from state 1,
        // this is 109, odd, so run returns.
        int i6 = (index & ~0x29 | ~index & 0x29) + ((index & 0x29) << 1);
        state = i6 % 128;
        if ((i6 % 2 != 0 ? 1 : i5) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
