/*
 * Forwards a tap to the adapter's listener as a retry request, and does nothing while no listener
 * is set.
 */
package co.lorbemex.android;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final ChatMessageAdapter owner;

    public ActionClickListener(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        if (owner.listener != null) {
            owner.listener.onRetryRequested();
        }
    }
}
