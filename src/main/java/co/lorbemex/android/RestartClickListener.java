package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.chat.ChatFragment;

/**
 * The chat-timeout row's restart button: asks the presenter to queue the chat again.
 */
public final class RestartClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public RestartClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.presenter != null) {
            fragment.presenter.showQueueWaiting();
        }
    }
}
