/*
 * Runnable that, when run, passes its captured call to the manager's updateCall, so the update can
 * be scheduled for later.
 */
package co.lorbemex.android;

public final class DeliverRunnable implements Runnable {

    public final CallManager manager;
    public final Call2 call;

    public DeliverRunnable (CallManager manager, Call2 call) {
        this.manager = manager;
        this.call = call;
    }

    @Override
    public final void run() {
        manager.updateCall(call);
    }
}
