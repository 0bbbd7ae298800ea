package co.lorbemex.android;

import co.lorbemex.android.app.call.incall.InCallFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the lock state for the in-call screen on devices without keyguard dismiss requests (below
 * API 26): once the device is unlocked, the polling stops and the presenter shows the smart action.
 */
public final class ScreenUnlockTask extends TimerTask {
    public final InCallFragment fragment;

    public ScreenUnlockTask(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isDeviceLocked()) {
            return;
        }
        Timer timer = fragment.timer;
        if (timer != null) {
            timer.cancel();
        }
        fragment.timer = null;
        InCallPresenter presenter = fragment.presenter;
        if (presenter != null) {
            AndroidUtils.runOnMainThread(presenter::refreshSmartAction);
        }
    }
}
