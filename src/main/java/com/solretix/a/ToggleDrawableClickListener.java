/*
 * Expands or collapses the challenge screen's second info section on a tap. A visible content view
 * is set to GONE, so it leaves the layout, and the label's end icon becomes the plus drawable; any
 * other visibility makes it VISIBLE with the minus drawable. Static pendingIndex and state
 * counters advance and choose between two forms of the collapse step.
 */
package com.solretix.a;

import android.view.View;

import resources.Drawables;

// Expands or collapses the second info section and swaps its plus/minus icon.
public final class ToggleDrawableClickListener implements CCAListeners.ClickCallback {
    public static int pendingIndex = 0;
    public static int state = 1;
    public ChallengeActivity challenge;

    public ToggleDrawableClickListener(ChallengeActivity activity) {
        this.challenge = activity;
    }

    @Override
    public final void onClick(View view) {
        int current = state;
        // Equals current + 87; from state 1 this is 88.
        int i = (current ^ 0x58) + ((current & 0x58) << 1) - 1;
        pendingIndex = i % 128;
        int i1 = i % 2;
        if ((ChallengeActivity.getSecondInfoContent(this.challenge).getVisibility() == View.VISIBLE ? 0 : 1) != 1) {
            int currentState = state;
            int i2 = currentState & 0x67;
            int i3 = currentState ^ 0x67 | i2;
            // i2 + i3 is current + 103: from state 1 this is 104, even, so 37 is chosen and the
            // section collapses to GONE.
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            pendingIndex = i4 % 128;
            if ((i4 % 2 != 0 ? 97 : 37) != 97) {
                ChallengeActivity.getSecondInfoContent(this.challenge).setVisibility(View.GONE);
                ChallengeActivity.getSecondInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, Drawables.plus, 0);
            } else {
                ChallengeActivity.getSecondInfoContent(this.challenge).setVisibility(77);
                ChallengeActivity.getSecondInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(1, 0, Drawables.plus, 0);
            }
            return;
        }
        ChallengeActivity.getSecondInfoContent(this.challenge).setVisibility(View.VISIBLE);
        ChallengeActivity.getSecondInfoLabel(this.challenge).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, Drawables.minus, 0);
        int i2 = pendingIndex + 41;
        state = i2 % 128;
        int i3 = i2 % 2;
    }
}
