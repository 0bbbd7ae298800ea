/*
 * Runs as a deferred job that asks the given VoipAvailability to check availability, handing it an
 * AvailabilityCallback built from that same availability and the wrapped runnable.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class AvailabilityCheckTask implements Runnable {

    public final VoipAvailability availability;
    public final Runnable runnable;

    public AvailabilityCheckTask(VoipAvailability availability, Runnable runnable) {
        this.availability = availability;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        availability.checkAvailability(new AvailabilityCallback(availability, runnable));
    }
}
