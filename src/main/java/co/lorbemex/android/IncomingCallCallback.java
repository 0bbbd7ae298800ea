/*
 * Handles the fetched state of the incoming call named by callId. A 200 response whose call has
 * that id and is Connecting or Switching opens UjetIncomingCallActivity. On Android 10 and later
 * with the app in the background, it first posts a high-priority full-screen notification with
 * accept and decline buttons and arms a one-minute timeout. Every other response with a body only
 * logs the call's status, and a transport failure logs a warning. The notification's callId and
 * handler live on the dispatcher's IncomingCallNotification and carry over between calls.
 */
package co.lorbemex.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

public class IncomingCallCallback implements HttpCallback<Call2> {
    public final NotificationDispatcher context;
    public final int callId;

    public IncomingCallCallback(NotificationDispatcher context, int callId) {
        this.context = context;
        this.callId = callId;
    }

    @Override
    public void onResponse(HttpRequest request, ApiResponse<Call2> response) {
        Call2 result = response.body;

        // Non-200 codes and empty bodies are dropped silently, without the status log at the end.
        if (response.code != 200 || result == null) {
            return;
        }

        // A different id, or a status other than Connecting or Switching, falls through to the
        // "already" log; for example, the matching call reported as Connected only gets logged.
        if (result.id == callId) {
            CallStatus status = CallStatus.fromValue(result.status);
            if (status == CallStatus.Connecting || status == CallStatus.Switching) {
                Logger.info("Start UjetIncomingCallActivity for call %d", result.id);

                int sdkVersion = Build.VERSION.SDK_INT;
                // On Android 10+ the incoming call is also shown as a notification while the app is not in the foreground
                if (sdkVersion >= Build.VERSION_CODES.Q && !AndroidUtils.isAppInForeground(context.appContext)) {
                    IncomingCallNotification notification = context.notification;
                    String agentName = result.agent != null ? result.agent.name : "";
                    // This chained assignment stores the id on the shared notification and keeps a
                    // local copy for the timeout posted below.
                    int notifiedCallId = notification.callId = result.id;
                    // Android 12 (S) and later require an explicit mutability flag, so
                    // FLAG_IMMUTABLE is added there; FLAG_UPDATE_CURRENT refreshes the extras of
                    // an existing PendingIntent with the same request code.
                    int flags = sdkVersion >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                    // Distinct request codes keep the three PendingIntents separate even if the
                    // built intents compare equal; otherwise FLAG_UPDATE_CURRENT would let one
                    // overwrite another's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(notification.context, 100014,
                            notification.buildIntent((IncomingCallAction) null), flags);
                    PendingIntent acceptIntent = PendingIntent.getActivity(notification.context, 100015,
                            notification.buildIntent(IncomingCallAction.CallAccepted), flags);
                    PendingIntent declineIntent = PendingIntent.getActivity(notification.context, 100016,
                            notification.buildIntent(IncomingCallAction.CallDeclined), flags);
                    int layoutId = R.layout.ujet_notification_incoming_call;
                    // Both views inflate the same layout. contentView is the collapsed view and
                    // its buttons get no click intents. actionsView serves as the heads-up and
                    // expanded view and carries the accept and decline intents.
                    RemoteViews contentView = new RemoteViews(notification.context.getPackageName(), layoutId);
                    RemoteViews actionsView = new RemoteViews(notification.context.getPackageName(), layoutId);
                    UjetStyle ujetStyle = Injection.ujetStyle(notification.context);
                    // Without a style icon, the layout's own icon image stays in both views.
                    if (ujetStyle.getIcon() != null) {
                        contentView.setImageViewBitmap(R.id.icon, ColorResolver.drawableToBitmap(ujetStyle.getIcon()));
                        actionsView.setImageViewBitmap(R.id.icon, ColorResolver.drawableToBitmap(ujetStyle.getIcon()));
                    }
                    contentView.setTextColor(R.id.title, notification.isNightMode()
                            ? ColorResolver.getColor(notification.context, R.color.ujet_white)
                            : ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_title));
                    contentView.setTextViewText(R.id.agent_name, agentName);
                    contentView.setTextColor(R.id.agent_name, notification.isNightMode()
                            ? ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_name_dark)
                            : ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_name));
                    // In the collapsed view the buttons only get transparent backgrounds, so a tap
                    // there falls through to contentIntent.
                    contentView.setInt(R.id.accept_call, "setBackgroundResource", android.R.color.transparent);
                    contentView.setInt(R.id.decline_call, "setBackgroundResource", android.R.color.transparent);
                    actionsView.setTextColor(R.id.title, notification.isNightMode()
                            ? ColorResolver.getColor(notification.context, R.color.ujet_white)
                            : ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_title));
                    actionsView.setTextViewText(R.id.agent_name, agentName);
                    actionsView.setTextColor(R.id.agent_name, notification.isNightMode()
                            ? ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_name_dark)
                            : ColorResolver.getColor(notification.context, R.color.ujet_incoming_call_name));
                    actionsView.setOnClickPendingIntent(R.id.accept_call, acceptIntent);
                    actionsView.setOnClickPendingIntent(R.id.decline_call, declineIntent);
                    // High priority, the call category and the full-screen intent let the system
                    // show a heads-up or launch contentIntent directly, for example on a locked
                    // screen; autoCancel removes the notification once it is tapped.
                    NotificationCompat.Builder builder = notification.createNotificationCompatBuilder("ujet_incoming_call_notification")
                            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                            .setContentTitle(notification.context.getString(R.string.ujet_incoming_call_title)).setContentText(agentName).setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory("call").setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true).setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setContentIntent(contentIntent).setCustomContentView(contentView)
                            .setCustomHeadsUpContentView(actionsView).setCustomBigContentView(actionsView).setFullScreenIntent(contentIntent, true);
                    NotificationManager notificationManager =
                            (NotificationManager) notification.context.getSystemService("notification");
                    if (notificationManager != null) {
                        // The fixed id 100013 makes a newer incoming call notification replace the
                        // previous one instead of stacking.
                        notificationManager.notify(100013, builder.build());
                    }
                    // The handler is created on first use; after that,
                    // removeCallbacksAndMessages(null) drops everything pending on it, including
                    // an earlier call's timeout, so only the newest timeout fires.
                    Handler handler = notification.handler;
                    if (handler == null) {
                        notification.handler = new Handler();
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // After 60000 ms (one minute), IncomingCallTimeout runs with the id captured
                    // above.
                    notification.handler.postDelayed(new IncomingCallTimeout(notification, notifiedCallId), 60000L);
                }

                // The activity starts in every matching case, foreground or background, after any
                // notification has been posted.
                UjetIncomingCallActivity.start(context.appContext, result.id);
                return;
            }
        }

        // fromValue can yield null for an unrecognised status; the raw number is then logged
        // instead, e.g. "Call 12 was already 7".
        CallStatus status = CallStatus.fromValue(result.status);
        Logger.info("Call %d was already %s", result.id,
                status != null ? status.name() : String.valueOf(result.status));
    }

    @Override
    public void onFailure(HttpRequest request, Throwable throwable) {
        // Only callId is logged; the throwable is not passed on.
        Logger.warning("Can't get call %d", callId);
    }
}
