/*
 * When run, starts a UDP availability check and passes it a follow-up runnable carrying the same
 * availability object and the ready callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class VoipAvailabilityRunnable implements Runnable {
    public final VoipAvailability voipAvailability;
    public final Runnable onReady;

    public VoipAvailabilityRunnable(VoipAvailability voipAvailability, Runnable onReady) {
        this.voipAvailability = voipAvailability;
        this.onReady = onReady;
    }

    @Override
    public void run() {
        voipAvailability.checkUdpAvailability(new UdpTestRunnable(voipAvailability, onReady));
    }
}
