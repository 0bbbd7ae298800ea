/*
 * Forwards each activity lifecycle callback to a LifecycleHost by wrapping the activity, and the
 * bundle where one is given, in a task object and handing it to LifecycleHost.post together with
 * the owner. Only the save-state callback waits for an answer, through a BundleFuture, before it
 * returns.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    /**
     * Host that every task is handed to through LifecycleHost.post.
     */
    public final LifecycleHost owner;

    public ActivityLifecycleForwarder(LifecycleHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        LifecycleHost.post(owner, new CreateTask(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        LifecycleHost.post(owner, new DestroyTask(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        LifecycleHost.post(owner, new PauseTask(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        LifecycleHost.post(owner, new ResumeTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // The future goes into the task so the posted work can supply the saved state. The result
        // must be merged before this method returns, because that is the only point where the
        // platform's bundle is written.
        BundleFuture future = new BundleFuture();
        LifecycleHost.post(this.owner, new SaveStateTask(this, activity, future));
        // get(50L) bounds the wait instead of blocking this callback indefinitely.
        Bundle result = future.get(50L);
        // A null result leaves the platform bundle unchanged.
        if (result != null) {
            bundle.putAll(result);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        LifecycleHost.post(owner, new StartTask(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        LifecycleHost.post(owner, new StopTask(this, activity));
    }
}
