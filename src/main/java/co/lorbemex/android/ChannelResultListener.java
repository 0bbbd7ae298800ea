/*
 * Activity result callback that tells the channel fragment's presenter that a permission request
 * has returned.
 */
package co.lorbemex.android;

import androidx.activity.result.ActivityResultCallback;

import co.lorbemex.android.app.channel.ChannelFragment;

public final class ChannelResultListener<O> implements ActivityResultCallback {
    public final ChannelFragment fragment;

    @Override
    public void onActivityResult(Object value) {
        // The result value is never read, so a grant and a denial reach the presenter the same
        // way.
        ChannelFragment.getPresenter(this.fragment).onPermissionResult();
    }

    public ChannelResultListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }
}
