/*
 * Posts plain notifications that open UjetActivity in a new task, and manages the channel they go
 * to. createChannel records the id in channelId and, on Android O and later, registers the channel
 * with the system. showNotification first makes sure that channel exists, then builds a big-text
 * notification titled with the app's label. It posts the notification under the caller's id, which
 * cancel later uses to remove it.
 */
package co.lorbemex.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.lorbemex.android.activity.UjetActivity;

/**
 * Base of the SDK's notification owners: creates the notification channel and posts a plain text
 * notification that opens the SDK.
 */
public class BaseNotificationController {

    public final Context context;
    /** The channel the plain notifications go to; the last one created. */
    public String channelId = "ujet_chat_channel";

    public BaseNotificationController(Context context) {
        this.context = context;
    }

    public final void createChannel(String channelId, int nameRes, int importance) {
        // The id is stored before the version check, so on older Android, where channels don't
        // exist, later builders still receive it.
        this.channelId = channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(
                        new NotificationChannel(channelId, context.getString(nameRes), importance));
            }
        }
    }

    /** Removes the notification posted under id, if it is still shown. */
    public final void cancel(int id) {
        androidx.core.app.NotificationManagerCompat.from(context).cancel(id);
    }

    public final NotificationCompat.Builder createNotificationCompatBuilder(String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    public final void showNotification(int id, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel that is missing, for example one the user deleted, is recreated under the
            // default menu-chat name and keeps the current channelId.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                createChannel(channelId, R.string.ujet_channel_menu_chat, NotificationManager.IMPORTANCE_DEFAULT);
            }
        }
        Intent intent = new Intent(context, UjetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the PendingIntent request code, so different ids get
        // separate intents. FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the
        // same id, and FLAG_IMMUTABLE supplies the mutability flag that Android 12 targets must
        // set.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = createNotificationCompatBuilder(channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
