package unnamed;

import android.app.Activity;
import android.os.Bundle;

/** Asks the host's listener for the state to save and hands it back through the future. */
public final class SaveStateTask implements Runnable {
    public final ActivityLifecycleForwarder forwarder;
    public final Activity activity;
    public final BundleFuture future;

    public SaveStateTask(ActivityLifecycleForwarder forwarder, Activity activity, BundleFuture future) {
        this.forwarder = forwarder;
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        Bundle state = new Bundle();
        try {
            forwarder.owner.listener.onActivitySaveInstanceState(activity, state);
        } finally {
            future.set(state);
        }
    }
}
