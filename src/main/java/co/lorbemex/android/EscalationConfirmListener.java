package co.lorbemex.android;

import android.content.DialogInterface;

import co.lorbemex.android.app.chat.ChatFragment;

/**
 * The escalation dialog's yes: asks the server to escalate the chat to a human agent.
 */
public final class EscalationConfirmListener implements DialogInterface.OnClickListener {
    public final ChatFragment fragment;

    public EscalationConfirmListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestEscalation();
    }
}
