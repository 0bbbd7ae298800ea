/*
 * Routes fragment results sent under the "ChannelFragment" request key to the channel fragment or
 * its presenter. The bundle's request_code picks the flow, and result_code plus the two
 * button-click flags pick the action. Code 1000 with OK closes through the presenter, 1004 reports
 * whether recording permission was granted, and 1009 either finishes the fragment or restarts the
 * presenter.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.app.channel.ChannelFragment;

import java.util.Objects;

public final class ChannelFragmentResultListener implements FragmentResultListener {

    public final ChannelFragment fragment;

    public ChannelFragmentResultListener(ChannelFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // Results under any other key are ignored, and Objects.equals keeps a null key from
        // throwing.
        if (Objects.equals("ChannelFragment", requestKey)) {
            // getInt returns 0 for a missing entry, which matches none of the handled request
            // codes, so such a bundle does nothing.
            int requestCode = result.getInt("request_code");
            int resultCode = result.getInt("result_code");
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                ChannelFragment.getPresenter(fragment).onClose();
            } else if (requestCode == 1004) {
                if (resultCode == Activity.RESULT_OK) {
                    // For 1004, an OK result with neither button flag set reports nothing, while a
                    // cancel counts as a refusal.
                    if (result.getBoolean("extras_first_button_clicked", false)) {
                        ChannelFragment.getPresenter(fragment).onRecordingPermissionResult(true);
                    } else if (result.getBoolean("extras_second_button_clicked", false)) {
                        ChannelFragment.getPresenter(fragment).onRecordingPermissionResult(false);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ChannelFragment.getPresenter(fragment).onRecordingPermissionResult(false);
                }
            } else if (requestCode == 1009) {
                // For 1009, an OK result with neither flag set does nothing, and a cancel restarts
                // the presenter.
                if (resultCode == Activity.RESULT_OK) {
                    if (result.getBoolean("extras_first_button_clicked", false)) {
                        fragment.finish();
                    } else if (result.getBoolean("extras_second_button_clicked", false)) {
                        // The second button finishes only while the menus are available and the
                        // external link was opened; otherwise the presenter starts again.
                        if (ChannelFragment.getPresenter(fragment).isMenuAvailable()) {
                            fragment.finish();
                        } else {
                            ChannelFragment.getPresenter(fragment).start();
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ChannelFragment.getPresenter(fragment).start();
                }
            }
        }
    }
}
