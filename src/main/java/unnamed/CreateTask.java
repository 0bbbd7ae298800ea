package unnamed;

import android.app.Activity;
import android.os.Bundle;

/** Hands one lifecycle callback to the host's listener, on the host's executor. */
public final class CreateTask implements Runnable {
    public final ActivityLifecycleForwarder forwarder;
    public final Bundle bundle;
    public final Activity activity;

    public CreateTask(ActivityLifecycleForwarder forwarder, Bundle bundle, Activity activity) {
        this.forwarder = forwarder;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public void run() {
        forwarder.owner.listener.onActivityCreated(activity, bundle);
    }
}
