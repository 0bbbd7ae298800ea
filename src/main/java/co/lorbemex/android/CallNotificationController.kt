/*
 * Keeps the call service in the foreground with an ongoing call notification whose mute and
 * speaker buttons send broadcasts back to a receiver inside the app. The init block creates the
 * call channel when the controller is built. showForegroundNotification then builds the
 * notification, passes it to startForeground and registers the receiver, and a flag turns every
 * later call into a no-op. A tap on a button reaches actionReceiver, which toggles that state on
 * the service and then reports the change to it. release() removes the receiver only once the
 * foreground path has run, so it belongs at the end of the service.
 */
package co.lorbemex.android

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.service.UjetCallService

class CallNotificationController(private val serviceInternal: UjetCallService) : BaseNotificationController(serviceInternal) {
    /**
     * Set at the end of the first showForegroundNotification call, and read by release() to decide
     * whether the receiver was registered.
     */
    private var foregroundStarted = false
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each branch changes the state on the service first and then reports it, so the
            // report runs after the toggle.
            if (ACTION_MUTE_INTERNAL == intent.action) {
                serviceInternal.toggleMute()
                serviceInternal.onMuteToggled()
            } else if (ACTION_SPEAKER_INTERNAL == intent.action) {
                serviceInternal.toggleSpeaker()
                serviceInternal.onSpeakerToggled()
            }
        }
    }

    private fun buildNotification(agentName: String?): Notification {
        // From Android 12 (API S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there; FLAG_UPDATE_CURRENT lets a rebuilt intent replace one already held under
        // the same request code.
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // setPackage limits delivery of these broadcasts to this app, which matches the receiver
        // being registered as not exported.
        val mute = Intent(ACTION_MUTE_INTERNAL).setPackage(context.packageName)
        val volume = Intent(ACTION_SPEAKER_INTERNAL).setPackage(context.packageName)
        val muteIntent =
            PendingIntent.getBroadcast(context, REQUEST_MUTE_INTERNAL_ID, mute, flag)
        val volumeIntent =
            PendingIntent.getBroadcast(context, REQUEST_SPEAKER_INTERNAL_ID, volume, flag)
        val builder: NotificationCompat.Builder =
            createNotificationCompatBuilder(CHANNEL_ID_CALL)
                .setContentTitle(AndroidUtils.getAppName(context))
                .setContentText(agentName)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                .setCategory(NotificationCompat.CATEGORY_CALL)
        // Buttons show in the order they are added: mute first, then speaker.
        builder.addAction(
            R.drawable.ujet_ic_mute_img,
            serviceInternal.getString(R.string.ujet_incall_mute),
            muteIntent
        )
        builder.addAction(
            R.drawable.ujet_ic_volume_img,
            serviceInternal.getString(R.string.ujet_incall_speaker),
            volumeIntent
        )
        // CALL_ACTIVITY_ID serves both as this content intent's request code and as the
        // notification id passed to startForeground.
        builder.setContentIntent(createNotificationId(CALL_ACTIVITY_ID))
        return builder.build()
    }

    fun showForegroundNotification(contentText: String) {
        if (foregroundStarted) {
            // Only the first call creates the notification and starts the foreground service
            return
        }
        val notification = buildNotification(contentText)
        // startForeground runs before the receiver is registered, so the service is already in the
        // foreground if registration fails.
        serviceInternal.startForeground(CALL_ACTIVITY_ID, notification)
        Logger.info("Start CallService as a foreground")
        try {
            val filter = IntentFilter()
            filter.addAction(ACTION_MUTE_INTERNAL)
            filter.addAction(ACTION_SPEAKER_INTERNAL)
            // An IllegalArgumentException from registration is swallowed and the flag below is
            // still set.
            ContextCompat.registerReceiver(
                context,
                actionReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } catch (ignored: IllegalArgumentException) {
        }
        foregroundStarted = true
    }

    /** Opens the SDK again from the notification, which brings back the running call. */
    private fun createNotificationId(requestCode: Int): PendingIntent {
        val intent = Intent(context, UjetActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /** Unregisters the mute and speaker receiver once the call service ends. */
    fun release() {
        // The receiver is registered only on the foreground path, so the flag gates the
        // unregister.
        if (foregroundStarted) {
            try {
                context.unregisterReceiver(actionReceiver)
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }

    companion object {
        private const val ACTION_MUTE_INTERNAL = "b_mute_internal"
        private const val ACTION_SPEAKER_INTERNAL = "b_speaker_internal"
        private const val REQUEST_MUTE_INTERNAL_ID = 1
        private const val REQUEST_SPEAKER_INTERNAL_ID = 2
        private const val CHANNEL_ID_CALL = "ujet_call_channel"
        private const val CALL_ACTIVITY_ID = 100012
    }

    init {
        // Runs at construction, after the fields above are set, so the channel named by
        // CHANNEL_ID_CALL exists before any notification is built; below API N no channel is
        // created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel(
                CHANNEL_ID_CALL, R.string.ujet_common_call,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        }
    }
}
