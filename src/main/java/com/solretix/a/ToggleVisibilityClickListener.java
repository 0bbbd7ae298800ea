/*
 * Toggles the challenge screen's first info section on a tap: a visible content view is set to
 * GONE with the plus drawable at the label's end, and any other visibility becomes VISIBLE with
 * the minus drawable. The end slot of setCompoundDrawablesRelativeWithIntrinsicBounds follows
 * layout direction, so the icon sits after the text in both left-to-right and right-to-left
 * layouts. Static pendingIndex and state counters advance on each path and choose branch forms.
 */
package com.solretix.a;

import android.view.View;

import resources.Drawables;

// Expands or collapses the first info section and swaps its plus/minus icon.
public final class ToggleVisibilityClickListener implements CCAListeners.ClickCallback {
    public static int pendingIndex = 0;
    public static int state = 1;
    public ChallengeActivity challenge;

    public ToggleVisibilityClickListener(ChallengeActivity activity) {
        this.challenge = activity;
    }

    @Override
    public final void onClick(View view) {
        int current = state;
        int i = (current ^ 0x63 | current & 0x63) << 1;
        int i1 = -(~current & 0x63 | current & ~0x63);
        // Equals current + 99; from state 1 this is 100, even, so the toggle branch is entered.
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        pendingIndex = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 0) {
            // A shown section collapses and a hidden one expands.
            if ((ChallengeActivity.getFirstInfoContent(this.challenge).getVisibility() == View.VISIBLE ? 1 : 0) != 0) {
                int currentState = state;
                // state is still 1 here, so i3 is 76, even, and the collapse uses GONE.
                int i3 = (currentState ^ 0x4b) + ((currentState & 0x4b) << 1);
                pendingIndex = i3 % 128;
                if ((i3 % 2 != 0 ? 1 : 0) != 1) {
                    ChallengeActivity.getFirstInfoContent(this.challenge).setVisibility(View.GONE);
                    ChallengeActivity.getFirstInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, Drawables.plus, 0);
                } else {
                    ChallengeActivity.getFirstInfoContent(this.challenge).setVisibility(90);
                    ChallengeActivity.getFirstInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(1, 1, Drawables.plus, 1);
                }
                int index = pendingIndex;
                int i4 = ((index | 0x77) << 1) - (index ^ 0x77);
                state = i4 % 128;
                int i5 = i4 % 2;
                return;
            }
            ChallengeActivity.getFirstInfoContent(this.challenge).setVisibility(View.VISIBLE);
            ChallengeActivity.getFirstInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, Drawables.minus, 0);
            int currentState = state;
            int i3 = currentState & 0x7d;
            // Equals current + 125; after an expand from state 1, pendingIndex becomes 126.
            int i4 = ((currentState ^ 0x7d | i3) << 1) - ((currentState | 0x7d) & ~i3);
            pendingIndex = i4 % 128;
            int i5 = i4 % 2;
            return;
        }
        ChallengeActivity.getFirstInfoContent(this.challenge).getVisibility();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
