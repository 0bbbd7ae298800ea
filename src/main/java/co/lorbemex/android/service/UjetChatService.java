package co.lorbemex.android.service;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.PushNotificationReceiver;
import co.lorbemex.android.BaseCommunicationService;
import co.lorbemex.android.UjetResponseCallback;

/**
 * Runs while a chat session is active (Ujet.getStatus reports it); ends itself when the session is
 * ended (Ujet.disconnect) or the SDK is closed.
 */
public class UjetChatService extends BaseCommunicationService {

    /** Parses the chat pushes that NotificationDispatcher hands on while this service runs. */
    public final PushNotificationReceiver pushReceiver = new PushNotificationReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver.getReceiver(),
                new IntentFilter("co.lorbemex.broadcast.chat.push"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver.getReceiver());
        super.onDestroy();
    }

    @Override
    public void onEndCommunication() {
        // Tells the host that asked through Ujet.disconnect that the session is over.
        final UjetResponseCallback callback = AndroidUtils.responseCallback;
        AndroidUtils.responseCallback = null;
        if (callback != null) {
            callback.onResponse();
        }
        stopSelf();
    }

    @Override
    public void onCloseSdk() {
        stopSelf();
    }
}
