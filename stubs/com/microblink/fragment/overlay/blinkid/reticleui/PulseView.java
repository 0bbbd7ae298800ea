// Stand-in for the ID-scan library's (com.microblink, not served by any registry) pulse view,
// written from this project's callers: the field e (the pulse animator) and the statics a to e.
package com.microblink.fragment.overlay.blinkid.reticleui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ui.overlay.reticle.ScanAnimator;

/** A view that pulses while it should, after a delay. */
public class PulseView extends View {
    public final ScanAnimator e;
    private boolean shouldPulse;
    private long pulseDelay;
    private Runnable pendingStart;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PulseView(Context context) {
        super(context);
        e = new ScanAnimator(this);
    }

    public void setPulsing(boolean shouldPulse, long delayMillis) {
        this.shouldPulse = shouldPulse;
        this.pulseDelay = delayMillis;
    }

    /** Whether the view should pulse. */
    public static boolean a(PulseView view) {
        return view.shouldPulse;
    }

    /** Delay before a pulse starts, in milliseconds. */
    public static long b(PulseView view) {
        return view.pulseDelay;
    }

    /** The pending delayed start, if any. */
    public static Runnable c(PulseView view) {
        return view.pendingStart;
    }

    /** The handler that runs the delayed start on the main thread. */
    public static Handler d(PulseView view) {
        return view.handler;
    }

    /** Sets the pending delayed start. */
    public static void e(PulseView view, Runnable pendingStart) {
        view.pendingStart = pendingStart;
    }
}
