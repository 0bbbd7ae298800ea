package unnamed;

import android.app.Application;

import java.util.concurrent.Executor;

/**
 * Runs the lifecycle callbacks that {@link ActivityLifecycleForwarder} receives on the host's own
 * executor, handing each to the host's listener.
 */
public class LifecycleHost {
    public final Executor executor;
    public final Application.ActivityLifecycleCallbacks listener;

    public LifecycleHost(Executor executor, Application.ActivityLifecycleCallbacks listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static void post(LifecycleHost owner, Runnable task) {
        owner.executor.execute(task);
    }
}
