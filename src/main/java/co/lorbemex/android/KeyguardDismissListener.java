/*
 * Forwards the outcome of a keyguard dismiss request to the in-call fragment's presenter. Success
 * refreshes the smart action, while an error or a cancellation cancels it. Each callback checks
 * for a missing presenter, since the fragment's presenter field can be null when the result
 * arrives.
 */
package co.lorbemex.android;

import android.app.KeyguardManager;

import co.lorbemex.android.app.call.incall.InCallFragment;

public final class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
    public final InCallFragment fragment;

    public KeyguardDismissListener(InCallFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDismissError() {
        Logger.debug("Error on dismissing the keyguard");
        InCallPresenter presenter = fragment.presenter;
        if (presenter != null) {
            presenter.onSmartActionCanceled();
        }
    }

    @Override
    public void onDismissSucceeded() {
        Logger.debug("Dismissing the keyguard was succeeded");
        InCallPresenter presenter = fragment.presenter;
        if (presenter != null) {
            presenter.refreshSmartAction();
        }
    }

    @Override
    public void onDismissCancelled() {
        Logger.debug("Dismissing the keyguard was cancelled");
        InCallPresenter presenter = fragment.presenter;
        if (presenter != null) {
            presenter.onSmartActionCanceled();
        }
    }
}
