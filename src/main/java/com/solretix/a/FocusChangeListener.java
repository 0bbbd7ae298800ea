/*
 * Answers focus changes on the challenge input field: when focus is gained and the field is both
 * enabled and focusable, it posts a ShowKeyboardRunnable to the field, which reaches back through
 * this listener's outer field for the activity. Losing focus, a disabled field or a non-focusable
 * one ends the call with no keyboard request. Static pendingIndex and state counters advance along
 * each path and choose between two forms of each check.
 */
package com.solretix.a;

import android.view.View;

// On focus gain, posts a request to show the keyboard if the input field is enabled and focusable.
public final class FocusChangeListener implements CCAListeners.FocusCallback {
    public static int pendingIndex = 0;
    public static int state = 1;
    public final ChallengeActivity outer;

    public FocusChangeListener(ChallengeActivity activity) {
        this.outer = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int current = state;
        // state + 119: from the initial 1 this is 120, even, so 92 is chosen and the first form
        // runs.
        int i = current + 120 - 1;
        pendingIndex = i % 128;
        int i1 = i % 2 != 0 ? 24 : 92;
        int i2 = 0;
        if (i1 != 24) {
            if ((hasFocus ? 0 : 1) != 0) {
                int i3 = pendingIndex + 5;
                state = i3 % 128;
                int i4 = i3 % 2;
                return;
            }
        } else {
            int i3;
            try {
                int i4 = 47 / 0;
                i3 = hasFocus ? 62 : 64;
            } catch (Throwable th) {
                throw th;
            }
            if (i3 != 62) {
                int i4 = pendingIndex + 5;
                state = i4 % 128;
                int i5 = i4 % 2;
                return;
            }
        }
        int i3 = (current ^ 0x25 | current & 0x25) << 1;
        int i4 = -(~current & 0x25 | current & ~0x25);
        // i3 + i4 works out to current + 37; with current 1 that is 38, even, giving 94.
        int i5 = (i3 & i4) + (i4 | i3);
        pendingIndex = i5 % 128;
        if ((i5 % 2 != 0 ? 18 : 94) != 18) {
            if ((ChallengeActivity.getInputField(this.outer).isEnabled() ? 1 : i2) == 0) {
                int i6 = pendingIndex + 5;
                state = i6 % 128;
                int i7 = i6 % 2;
                return;
            }
        } else {
            boolean enabled = ChallengeActivity.getInputField(this.outer).isEnabled();
            int i6;
            try {
                int i7 = 46 / 0;
                i6 = !enabled ? 1 : i2;
            } catch (Throwable th) {
                throw th;
            }
            if (i6 == 1) {
                int i7 = pendingIndex + 5;
                state = i7 % 128;
                int i8 = i7 % 2;
                return;
            }
        }
        if (ChallengeActivity.getInputField(this.outer).isFocusable()) {
            // Posting defers the keyboard request until the focus callback has returned.
            ChallengeActivity.getInputField(this.outer).post(new ShowKeyboardRunnable(this));
            int index = pendingIndex;
            int i6 = (index ^ 0x19 | index & 0x19) << 1;
            int i7 = -(~index & 0x19 | index & ~0x19);
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            state = i8 % 128;
            int i9 = i8 % 2;
        }
        // state becomes pendingIndex + 5 mod 128, so the next call starts from another value.
        int i6 = pendingIndex + 5;
        state = i6 % 128;
        int i7 = i6 % 2;
    }
}
