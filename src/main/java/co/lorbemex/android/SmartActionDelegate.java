package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;

/**
 * Carries the smart-action broadcasts to a screen while it lives (start ... stop): a finished
 * verification goes to the verify handler, media a smart action gathered are uploaded to the
 * ongoing communication, and a media state change redraws the handler's list.
 */
public class SmartActionDelegate extends BroadcastReceiver {
    public final Context context;
    public final UjetApi apiManager;
    public final PhotoUploader uploadRepository;
    public final SmartActionsView verifyActionHandler;
    public final LocalRepository localRepository;

    public SmartActionDelegate(Context context, UjetApi apiManager, PhotoUploader uploadRepository,
                               SmartActionsView verifyActionHandler, LocalRepository localRepository) {
        this.context = context;
        this.apiManager = apiManager;
        this.uploadRepository = uploadRepository;
        this.verifyActionHandler = verifyActionHandler;
        this.localRepository = localRepository;
    }

    public void start() {
        IntentFilter filter = new IntentFilter("co.lorbemex.broadcast.smart_action.verify");
        filter.addAction("co.lorbemex.broadcast.smart_action.upload_medias");
        filter.addAction("co.lorbemex.broadcast.smart_action.update_media_state");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("co.lorbemex.broadcast.smart_action.verify".equals(action)) {
            verifyActionHandler.onRefresh();
        } else if ("co.lorbemex.broadcast.smart_action.upload_medias".equals(action)) {
            // Before a communication exists (pre-session) the media stay in the repository.
            SessionInfo session = localRepository.getOngoingCommunication();
            String type = intent.getStringExtra("media_type");
            if (session != null && type != null) {
                uploadRepository.upload(session, Attachment.AttachmentType.valueOf(type),
                        localRepository.getOngoingSmartActionId());
            }
        } else if (verifyActionHandler instanceof MediaListener) {
            ((MediaListener) verifyActionHandler).onDismiss();
        }
    }
}
