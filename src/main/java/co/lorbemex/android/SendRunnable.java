/*
 * Holds a call token request with its context and flags so it can run later on the controller.
 */
package co.lorbemex.android;

import android.content.Context;

/**
 * Runs the controller's call token request unless the controller has been cancelled.
 */
public final class SendRunnable implements Runnable {

    public final VoipCallController target;
    public final Call2 request;
    public final Context context;
    public final boolean forceRefresh;
    public final boolean showProgress;

    public SendRunnable(VoipCallController target, Call2 request, Context context, boolean forceRefresh, boolean showProgress) {
        this.target = target;
        this.request = request;
        this.context = context;
        this.forceRefresh = forceRefresh;
        this.showProgress = showProgress;
    }

    @Override
    public final void run() {
        // The cancelled flag is read when the task runs, so cancelling after scheduling but before
        // running still skips the request.
        if (target.cancelled) {
            return;
        }

        target.createCallToken(request, context, forceRefresh, showProgress);
    }
}
