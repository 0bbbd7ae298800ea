/*
 * Closes on click. When bit 0 of the owner's flags is set it finishes the whole host activity;
 * otherwise it dismisses only the dialog.
 */
package co.lorbemex.android;

import android.view.View;

/**
 * Handles click events of default view for dialog fragment
 */
public class FragmentClickListener implements View.OnClickListener {

    public final BaseDialogFragment owner;

    public FragmentClickListener(BaseDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Flags 3 has bit 0 set and finishes; flags 2 dismisses. With bit 0 set and no attached
        // activity, nothing happens.
        if ((owner.flags & 1) > 0) {
            if (owner.getActivity() != null) {
                owner.getActivity().finish();
            }
        } else {
            owner.dismissDialog();
        }
    }
}
