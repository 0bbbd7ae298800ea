package co.lorbemex.android;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Removes the incoming-call notification once its call has rung unanswered for the timeout, unless
 * a later call has taken the notification over, and cancels that call on the server (as the
 * incoming-call screen's own timeout does). Once opened, the screen takes the notification down and
 * times the call out itself.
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
            boolean unanswered = false;
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                unanswered |= posted.getId() == 100013;
            }
            manager.cancel(100013);
            if (unanswered) {
                notification.ujetContext.updateCall(callId, new CallRequestBody(CallStatus.Failed,
                        CallEndReason.EndUserRejected, "The incoming scheduled call is canceled by end user"),
                        new ConnectionCloser(notification, callId));
            }
        }
    }
}
