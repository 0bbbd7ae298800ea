package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class BroadcastIntents {
    public static final Intent convertFailedIntent(Attachment.AttachmentType type, int localId) {
        String str = "co.lorbemex.broadcast.screenshot.convert_failed";
        b30.r_2.f(type, "type");
        // Only Photo gets its own action; every other type, screenshots included, uses the
        // screenshot action.
        if (Attachment.AttachmentType.Photo == type) {
            str = "co.lorbemex.broadcast.photo.convert_failed";
        }
        Intent intent = new Intent(str);
        intent.putExtra("local_id", localId);
        return intent;
    }

    public static final void sendChatPush(Context context, Bundle extras) {
        b30.r_2.f(context, "context");
        b30.r_2.f(extras, "extras");
        Intent intent = new Intent("co.lorbemex.broadcast.chat.push");
        // Every entry in extras is copied onto the intent.
        intent.putExtras(extras);
        k2.a_2.b(context).d(intent);
    }

    public static final void sendCallPush(Context context, Bundle extras) {
        b30.r_2.f(context, "context");
        b30.r_2.f(extras, "extras");
        Intent intent = new Intent("co.lorbemex.broadcast.call.push");
        intent.putExtras(extras);
        k2.a_2.b(context).d(intent);
    }

    public static final void sendUploadMedias(Context context, Attachment.AttachmentType type) {
        b30.r_2.f(context, "context");
        b30.r_2.f(type, "type");
        Intent intent = new Intent("co.lorbemex.broadcast.smart_action.upload_medias");
        // The type is sent by enum name, so receivers must map it back with the same names.
        intent.putExtra("media_type", type.name());
        k2.a_2.b(context).d(intent);
    }

    public static final void sendUpdateMediaState(Context context) {
        b30.r_2.f(context, "context");
        k2.a_2.b(context).d(new Intent("co.lorbemex.broadcast.smart_action.update_media_state"));
    }
}
