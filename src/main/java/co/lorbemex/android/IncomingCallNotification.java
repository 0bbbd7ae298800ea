/*
 * Prepares incoming-call notifications. It creates a high-importance channel and builds the intent
 * that opens the incoming-call activity for the current callId, tagged with the accepted or
 * declined action when one applies. It also reports whether the app is in night mode.
 */
package co.lorbemex.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.data.LocalRepository;

public class IncomingCallNotification extends BaseNotificationController {

    public final Context appContext;
    public final UjetApi ujetContext;
    public final LocalRepository localRepository;
    public int callId;
    public Handler handler;

    public IncomingCallNotification(Context context,
                                    UjetApi ujetContext,
                                    LocalRepository localRepository) {
        super(context);
        // The application context is kept instead of the caller's context, so intents and resource
        // lookups do not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel("ujet_incoming_call_notification",
                    R.string.ujet_incoming_call_title, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public final Intent buildIntent(IncomingCallAction incomingCallStatus) {
        Intent intent = new Intent(appContext, UjetIncomingCallActivity.class);
        // These flags start the activity in a new task and clear any existing task, leaving the
        // incoming-call screen as its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // callId is read at build time, so it must be set first. The status extra is added only
        // for accepted or declined actions, and any other action leaves it absent.
        intent.putExtra("call_id", callId);
        if (incomingCallStatus == IncomingCallAction.CallAccepted) {
            intent.putExtra("incoming_call_status", incomingCallStatus);
        } else if (incomingCallStatus == IncomingCallAction.CallDeclined) {
            intent.putExtra("incoming_call_status", incomingCallStatus);
        }

        return intent;
    }

    public final boolean isNightMode() {
        Configuration config = appContext.getResources().getConfiguration();
        // Masks uiMode down to its night bits, so an undefined night mode counts as not night.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

}
