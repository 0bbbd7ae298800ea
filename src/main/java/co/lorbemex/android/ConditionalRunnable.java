/*
 * Deferred task that hands one event message request to its reporter's sendWhenReady, but only if
 * the reporter's ready flag is set when it runs; otherwise the item is dropped.
 */
package co.lorbemex.android;

public class ConditionalRunnable implements Runnable {

    public final DeflectionEventReporter owner;
    public final EventMessage.EventMessageRequest item;

    public ConditionalRunnable(DeflectionEventReporter owner, EventMessage.EventMessageRequest item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (owner.ready) {
            owner.sendWhenReady(item);
        }
    }
}
