/*
 * Schedules a delayed start for pulseView.e, but only when it is not already started and
 * PulseView.a(pulseView) is true. Any callback stored earlier in PulseView.c is first removed from
 * PulseView.d. A new one is then stored and posted with the delay from PulseView.b.
 */
package ui.overlay.reticle;

import com.microblink.fragment.overlay.blinkid.reticleui.PulseView;

public class PulseRunnable implements Runnable {
    public final PulseView pulseView;

    @Override
    public void run() {
        if (!pulseView.e.isStarted() && PulseView.a(pulseView)) {
            if (PulseView.c(pulseView) != null) {
                PulseView.d(pulseView).removeCallbacks(PulseView.c(pulseView));
            }
            PulseView.e(pulseView, new Runnable() {
                @Override
                public void run() {
                    // Both conditions are checked again when the delay ends, because they may have
                    // changed while the callback waited.
                    if (!pulseView.e.isStarted() && PulseView.a(pulseView)) {
                        pulseView.e.startIfIdle();
                    }
                }
            });
            PulseView.d(pulseView).postDelayed(PulseView.c(pulseView), PulseView.b(pulseView));
        }
    }

    public PulseRunnable(PulseView pulseView) {
        this.pulseView = pulseView;
    }
}
