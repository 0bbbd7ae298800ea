/*
 * When run, dispatches the stored event request to the reporter only if its ready flag is set at
 * that moment; otherwise the request is dropped.
 */
package co.lorbemex.android;

public class DeferredStart implements Runnable {

    public final DeflectionEventReporter target;
    public final EventMessage.EventMessageRequest result;

    public DeferredStart(DeflectionEventReporter target, EventMessage.EventMessageRequest result) {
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
