/*
 * Declares what a fragment host screen must support: showing a screenshot bitmap or a placeholder,
 * visibility, dismissal, and returning its primary and secondary fragments.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface FragmentHostView extends ControllerState {
    void showBitmap(@NonNull Bitmap screenshot);

    void showPlaceholder();

    void setVisible(boolean isVisible);

    void dismiss();

    Fragment getPrimaryFragment();

    Fragment getSecondaryFragment();
}
