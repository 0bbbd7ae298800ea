/*
 * Runnable that calls the owner's callback when run, doing nothing if that callback is null at run
 * time.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

public class CallbackRunner implements Runnable {

    public final DelayedCallback owner;

    public CallbackRunner(@NonNull DelayedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onCallback();
        }
    }
}
