/*
 * Delivers a received auth token to the manager's listeners once the latest attempt has completed.
 */
package co.lorbemex.android;

import co.lorbemex.android.api.lib.AuthToken;

public final class TokenRefreshRunnable implements Runnable {
    public final AuthManager tokenHolder;
    public final int threshold;
    public final AuthToken token;

    public TokenRefreshRunnable(AuthManager tokenHolder, int threshold, AuthToken token) {
        this.tokenHolder = tokenHolder;
        this.threshold = threshold;
        this.token = token;
    }

    @SuppressWarnings({"NonAtomicOperationOnVolatileField", "WeakerAccess"})
    @Override
    public final void run() {
        // completedCount never decreases, and listeners hear only when it has reached
        // attemptCount. For example, with 3 attempts and a threshold of 2, this run returns early
        // and the token is dropped.
        tokenHolder.completedCount = Math.max(tokenHolder.completedCount, threshold);
        if (tokenHolder.completedCount < tokenHolder.attemptCount) {
            return;
        }

        for (AuthManager.AuthListener listener : tokenHolder.listeners) {
            listener.onAuthTokenReceived(token);
        }
    }
}
