package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/**
 * Runs once VoipAvailability's test page has loaded: starts the UDP test in it, which runs
 * onTested when the page reports.
 */
public class AvailabilityCallback implements Runnable {

    public final VoipAvailability availability;
    public final Runnable onTested;

    public AvailabilityCallback(VoipAvailability availability, Runnable onTested) {
        this.availability = availability;
        this.onTested = onTested;
    }

    @Override
    public void run() {
        new VoipAvailabilityRunnable(availability, onTested).run();
    }
}
