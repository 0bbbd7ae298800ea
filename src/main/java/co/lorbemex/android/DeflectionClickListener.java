/*
 * Click handler that shows progress on the deflection dialog's presenter. The presenter is read at
 * click time, and a click does nothing while it is null.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;

public final class DeflectionClickListener implements View.OnClickListener {
    public final CallDeflectionDialogFragment fragment;

    public DeflectionClickListener(CallDeflectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScreenView screenView = this.fragment.presenter;
        if (screenView != null) {
            screenView.showProgress();
        }
    }
}
