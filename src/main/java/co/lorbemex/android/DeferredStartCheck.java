/*
 * Behaves like DeferredStart: when run, it sends the stored request through dispatch only while
 * target.ready is true, and drops it otherwise.
 */
package co.lorbemex.android;

public class DeferredStartCheck implements Runnable {

    public final DeflectionEventReporter target;
    public final EventMessage.EventMessageRequest result;

    public DeferredStartCheck(DeflectionEventReporter target, EventMessage.EventMessageRequest result) {
        this.target = target;
        this.result = result;
    }

    @Override
    public void run() {
        if (target.ready) {
            target.dispatch(result);
        }
    }
}
