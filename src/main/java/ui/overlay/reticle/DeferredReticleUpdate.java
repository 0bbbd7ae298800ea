/*
 * Holds a reticle, a state and a text so that the call reticle.u(state, text) can be run later.
 * Nothing happens at construction; each run makes exactly that one call with the captured values.
 */
package ui.overlay.reticle;

import com.microblink.fragment.overlay.blinkid.reticleui.b_2;
import com.microblink.fragment.overlay.blinkid.reticleui.c_2;

/** Runnable which updates the reticle state. */
public class DeferredReticleUpdate implements Runnable {

    public final b_2 reticle;
    public final c_2 state;
    public final String text;

    public DeferredReticleUpdate(b_2 reticle, c_2 state, String text) {
        this.reticle = reticle;
        this.state = state;
        this.text = text;
    }

    @Override
    public void run() {
        reticle.u(state, text);
    }
}
