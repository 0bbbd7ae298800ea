/*
 * When run, performs the host's action as it stands at that moment, and does nothing if the action
 * is null.
 */
package co.lorbemex.android;

public class CallbackRunner2 implements Runnable {

    public final DelayedCallback host;

    public CallbackRunner2(DelayedCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.action != null) {
            host.action.perform();
        }
    }
}
