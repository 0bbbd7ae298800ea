/*
 * Handles a click on an attachment in the email screen by removing it through the presenter and
 * then refreshing the attachment list.
 */
package co.lorbemex.android;

import android.view.View;

public final class ChatItemClickListener implements View.OnClickListener {
    public final Attachment item;
    public final EmailFragment view;

    public ChatItemClickListener(Attachment item, EmailFragment view) {
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        EmailPresenter presenter = view.getPresenter();
        if (presenter != null) {
            Integer num = item.localId;
            // An item without a localId returns before the refresh; with no presenter at all, the
            // refresh still runs.
            if (num == null) {
                return;
            }
            presenter.removeAttachment(item);
        }
        view.refreshAttachments();
    }
}
