package unnamed;

import android.app.Activity;

/** Hands one lifecycle callback to the host's listener, on the host's executor. */
public final class DestroyTask implements Runnable {
    public final ActivityLifecycleForwarder forwarder;
    public final Activity activity;

    public DestroyTask(ActivityLifecycleForwarder forwarder, Activity activity) {
        this.forwarder = forwarder;
        this.activity = activity;
    }

    @Override
    public void run() {
        forwarder.owner.listener.onActivityDestroyed(activity);
    }
}
