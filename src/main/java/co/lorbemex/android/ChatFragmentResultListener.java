/*
 * Routes results posted under the ChatFragment key to the fragment's presenter: request code 1
 * shows the call-disconnected state and 2 shows the call summary.
 */
package co.lorbemex.android;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.app.chat.ChatFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ChatFragmentResultListener implements FragmentResultListener {

    public final ChatFragment fragment;

    public ChatFragmentResultListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // Intrinsics.areEqual is a null-safe equality, so a null key just fails the check.
        if (Intrinsics.areEqual("ChatFragment", requestKey)) {
            // A bundle without request_code reads as 0 and matches neither branch; a null
            // presenter also skips the call.
            int requestCode = result.getInt("request_code");
            if (requestCode == 1) {
                ChatView presenter = this.fragment.presenter;
                if (presenter != null) {
                    presenter.showCallDisconnected();
                }
            } else if (requestCode == 2) {
                ChatView presenter = this.fragment.presenter;
                if (presenter != null) {
                    presenter.showCallSummary();
                }
            }
        }
    }
}
