/*
 * A Runnable that, when it runs later, passes the stored event message request to the reporter
 * only if the reporter's ready flag is set at that moment; if the flag is not set, the run does
 * nothing.
 */
package co.lorbemex.android;

public class DeferredCallbackTask implements Runnable {
    public final DeflectionEventReporter target;
    public final EventMessage.EventMessageRequest callback;

    public DeferredCallbackTask(DeflectionEventReporter target, EventMessage.EventMessageRequest callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (target.ready) {
            target.sendWhenReady(callback);
        }
    }
}
