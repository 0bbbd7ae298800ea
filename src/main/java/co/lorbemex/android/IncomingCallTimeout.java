package co.lorbemex.android;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes the incoming-call notification once its call has rung unanswered for the timeout, unless
 * a later call has taken the notification over.
 */
public class IncomingCallTimeout implements Runnable {
    public final IncomingCallNotification notification;
    public final int callId;

    public IncomingCallTimeout(IncomingCallNotification notification, int callId) {
        this.notification = notification;
        this.callId = callId;
    }

    @Override
    public void run() {
        if (notification.callId != callId) {
            return;
        }
        Logger.info("Incoming call %d timed out", callId);
        NotificationManager manager = (NotificationManager)
                notification.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(100013);
        }
    }
}
