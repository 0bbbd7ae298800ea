/*
 * Routes results posted under the InCallFragment key to the fragment's presenter, choosing the
 * action by request_code. Code 1 passes on a chosen deflection menu, type and data. Code 2 handles
 * a screen-unlock confirmation, refreshing the smart action once the device is unlocked or
 * canceling it otherwise. Code 3 finishes the call screen after an after-hours message. Other keys
 * and other codes are ignored, and every presenter call is skipped while the fragment has no
 * presenter.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import co.lorbemex.android.app.call.incall.InCallFragment;

import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

public final class InCallFragmentResultListener implements FragmentResultListener {
    public final InCallFragment fragment;

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        int resultCode;
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual("InCallFragment", requestKey)) {
            int requestCode = result.getInt("request_code");
            resultCode = result.getInt("result_code");
            // The menu id defaults to 0 when missing, and nothing is forwarded when fromString
            // yields no ContactMethod.
            if (requestCode == 1) {
                int menuId = result.getInt("deflection_menu", 0);
                ContactMethod deflectionType = ContactMethod.fromString(result.getString("deflection_type"));
                String deflectionData = result.getString("deflection_data");
                if (deflectionType != null) {
                    InCallPresenter presenter = this.fragment.presenter;
                    if (presenter != null) {
                        presenter.onDeflectionSelected(menuId, deflectionType, deflectionData);
                    }
                }
            } else if (requestCode == 2) {
                InCallFragment fragment = this.fragment;
                // The pending confirmation is cleared for both accepted and canceled results.
                fragment.screenUnlockConfirm = false;
                // Any result code other than RESULT_OK is treated as a cancel.
                if (resultCode == Activity.RESULT_OK) {
                    if (fragment.isDeviceLocked()) {
                        // From Android 8.0 (API 26) the keyguard can be asked to dismiss itself;
                        // older versions fall back to polling on a timer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Activity activity = fragment.getActivity();
                            if (activity == null) {
                                return;
                            }

                            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
                            // A null activity or a missing KeyguardManager ends handling without
                            // any presenter call.
                            Object systemService = activity.getSystemService("keyguard");
                            KeyguardManager manager = systemService instanceof KeyguardManager
                                    ? (KeyguardManager) systemService : null;
                            if (manager != null) {
                                if (!manager.isKeyguardLocked()) {
                                    InCallPresenter presenter = fragment.presenter;
                                    if (presenter != null) {
                                        presenter.refreshSmartAction();
                                    }
                                } else {
                                    // KeyguardDismissListener receives the outcome of the system
                                    // unlock prompt.
                                    manager.requestDismissKeyguard(activity, (KeyguardManager.KeyguardDismissCallback)(new KeyguardDismissListener(fragment)));
                                }
                            }
                        } else {
                            // Polls with ScreenUnlockTask every 500 ms after a 1000 ms delay. The
                            // null check keeps a repeated result from starting a second timer
                            // while one is running.
                            if (fragment.timer == null && fragment.isDeviceLocked()) {
                                Timer timer = fragment.timer = new Timer();
                                timer.schedule(new ScreenUnlockTask(fragment), 1000L, 500L);
                            }
                        }
                    } else {
                        // On a device that is not locked, the smart action is refreshed right
                        // away.
                        InCallPresenter presenter = fragment.presenter;
                        if (presenter != null) {
                            presenter.refreshSmartAction();
                        }
                    }
                } else {
                    InCallPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        presenter.onSmartActionCanceled();
                    }
                }
            } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK result clears the pending after-hours flag; other results leave it
                // set.
                this.fragment.afterHourMessagePending = false;
                InCallPresenter presenter = this.fragment.presenter;
                if (presenter != null) {
                    presenter.onFinishClicked();
                }
            }
        }

    }

    public InCallFragmentResultListener(InCallFragment fragment) {
        this.fragment = fragment;
    }
}
