/*
 * Turns a tap on the challenge screen's cancel control into a call to
 * ChallengeActivity.handleCancel, preceded by a debug log entry; only pendingIndex is written
 * here, from the static state counter.
 */
package com.solretix.a;

import android.view.View;

import logging.Logger;

// Logs the cancel press and hands it to the challenge screen.
public final class CancelClickListener implements CCAListeners.ClickCallback {
    public static int pendingIndex = 0;
    public static int state = 1;
    public ChallengeActivity challenge;

    public CancelClickListener(ChallengeActivity activity) {
        this.challenge = activity;
    }

    @Override
    public final void onClick(View view) {
        int current = state;
        int i = current & 0x47;
        // Reduces to current + 71, since 2*(a|b) minus (a^b) equals a+b; from the initial state 1
        // this is 72.
        int i1 = ((current ^ 0x47 | i) << 1) - ((current | 0x47) & ~i);
        pendingIndex = i1 % 128;
        // Even 72 yields 7, so this branch runs.
        if ((i1 % 2 != 0 ? 20 : 7) != 20) {
            Logger.getInstance().debug("Native Challenge Screen", "Cancel pressed", null);
            ChallengeActivity.handleCancel(this.challenge);
            return;
        }
        Logger.getInstance().debug("Native Challenge Screen", "Cancel pressed", null);
        ChallengeActivity.handleCancel(this.challenge);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
