/*
 * Click handler for an EntryFragment: when the fragment's presenter reports its view visible, it
 * calls showNext if the presenter is ready and showFallback otherwise; clicks while hidden do
 * nothing.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.clean.presentation.entry.EntryFragment;

public class EntryFragmentClickListener implements View.OnClickListener {

    public final EntryFragment fragment;

    public EntryFragmentClickListener(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment's presenter must be a CompanyPresenter or this cast throws.
        CompanyPresenter presenter = (CompanyPresenter) fragment.presenter;
        if (presenter.view.isVisible()) {
            if (presenter.isReady()) {
                presenter.view.showNext();
            } else {
                presenter.view.showFallback();
            }
        }
    }
}
