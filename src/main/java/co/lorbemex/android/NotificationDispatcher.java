package co.lorbemex.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import co.lorbemex.android.service.UjetChatService;

/**
 * Hands the SDK's chat and custom pushes on: to the running chat service as a chat push, or, with
 * no chat service running, as a notification of the push's message.
 */
public class NotificationDispatcher {

    public final Context context;
    public final Context appContext;
    /** The incoming-call notification of call pushes (IncomingCallCallback). */
    public final IncomingCallNotification notification;

    public NotificationDispatcher(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.notification = new IncomingCallNotification(appContext, Injection.provideApiManager(appContext),
                co.lorbemex.android.data.LocalRepository.getInstance(appContext, UjetConfiguration.instance));
    }

    public void dispatch(String notiType, Bundle bundle) {
        // The chat push parser reads the type from "noti_type" only.
        Bundle extras = new Bundle(bundle);
        extras.putString("noti_type", notiType);
        if (AndroidUtils.isServiceRunning(appContext, UjetChatService.class)) {
            BroadcastIntents.sendChatPush(appContext, extras);
            return;
        }
        String message = bundle.getString("message");
        if (TextUtils.isEmpty(message)) {
            Logger.warning("No message in push %s", notiType);
            return;
        }
        new BaseNotificationController(appContext).showNotification(100001, message);
    }
}
