/*
 * Posts chat message notifications for the chat service through the base notification controller.
 */
package co.lorbemex.android;

import android.app.NotificationManager;
import android.os.Build;

import co.lorbemex.android.service.UjetChatService;

public final class ChatNotificationChannel extends BaseNotificationController {

    public final UjetChatService service;
    public boolean channelCreated;

    public ChatNotificationChannel(UjetChatService service) {
        super(service);

        this.service = service;

        // Notification channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("ujet_chat_channel",
                    R.string.ujet_channel_menu_chat,
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    public final void notifyMessage(String message) {
        // All chat messages are posted under the same id, 100001.
        showNotification(100001, message);
    }
}
