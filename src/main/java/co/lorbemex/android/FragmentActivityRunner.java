/*
 * Captures a screenshot for ScreenshotSmartAction using the activity that hosts the view's primary
 * fragment, or the secondary fragment if there is no primary. A hidden view cancels the action; a
 * detached fragment or a missing activity just skips the capture.
 */
package co.lorbemex.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentActivityRunner implements Runnable {

    public final ScreenshotSmartAction navigator;

    @Override
    public void run() {
        if (!navigator.view.isVisible()) {
            navigator.cancel();
            return;
        }

        Fragment fragment = navigator.view.getPrimaryFragment();
        if (fragment == null) {
            fragment = navigator.view.getSecondaryFragment();
        }

        // The isAdded check comes first because an unattached fragment has no activity.
        if (fragment != null && fragment.isAdded()) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                navigator.captureScreenshot(activity);
            }
        }
    }

    public FragmentActivityRunner(ScreenshotSmartAction navigator) {
        this.navigator = navigator;
    }
}
