package co.lorbemex.android;

/**
 * Runs CallManager.updateCall with the stored manager and call on whichever thread executes it.
 */
public final class DeliverRunnable implements Runnable {

    public final CallManager.UpdateTask task;
    public final Call2 call;

    public DeliverRunnable (CallManager.UpdateTask task, Call2 call) {
        this.task = task;
        this.call = call;
    }

    @Override
    public final void run() {
        CallManager.updateCall(task.manager, call);
    }
}
