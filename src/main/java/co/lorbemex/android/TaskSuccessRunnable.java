package co.lorbemex.android;

/**
 * A {@link Runnable} which delivers the owner's result to its success callback.
 */
public class TaskSuccessRunnable implements Runnable {
    public final TaskSuccessOwner owner;

    public TaskSuccessRunnable(TaskSuccessOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.result is read when run, not at construction, so it delivers the value current at
        // that moment.
        owner.callback.onTaskSuccess(owner.result);
    }
}
