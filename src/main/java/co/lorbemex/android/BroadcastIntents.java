/*
 * Builds and sends in-process broadcast intents about push messages, media conversion failures and
 * smart-action media steps. The send methods go through LocalBroadcastManager, so only receivers
 * registered with it in this process see them. convertFailedIntent only builds its intent and
 * leaves sending to the caller. Each intent carries its data as extras: a local id, the push
 * bundle, or a media type name.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.Intrinsics;

public final class BroadcastIntents {
    /**
     * Every type other than Photo gets the screenshot action. The local id goes in the "local_id"
     * extra so a receiver can match the failed item.
     */
    public static final Intent convertFailedIntent(Attachment.AttachmentType type, int localId) {
        String action = "co.lorbemex.broadcast.screenshot.convert_failed";
        Intrinsics.checkNotNullParameter(type, "type");
        if (Attachment.AttachmentType.Photo == type) {
            action = "co.lorbemex.broadcast.photo.convert_failed";
        }
        Intent intent = new Intent(action);
        intent.putExtra("local_id", localId);
        return intent;
    }

    public static final void sendChatPush(Context context, Bundle extras) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extras, "extras");
        Intent intent = new Intent("co.lorbemex.broadcast.chat.push");
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final void sendCallPush(Context context, Bundle extras) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extras, "extras");
        Intent intent = new Intent("co.lorbemex.broadcast.call.push");
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final void sendUploadMedias(Context context, Attachment.AttachmentType type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intent intent = new Intent("co.lorbemex.broadcast.smart_action.upload_medias");
        // The type is sent as its name string rather than as the enum, so the extra stays a plain
        // String.
        intent.putExtra("media_type", type.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final void sendUpdateMediaState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("co.lorbemex.broadcast.smart_action.update_media_state"));
    }
}
