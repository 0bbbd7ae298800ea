package co.lorbemex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;

import java.util.Locale;

/**
 * Carries the smart-action broadcasts to a screen while it lives (start ... stop): a finished
 * verification goes to the verify handler, media a smart action gathered are uploaded to the
 * ongoing communication, and a media state change redraws the handler's list. It also takes the
 * answers of the media source the screen opened for a photo or video request (see onFragmentResult).
 */
public class SmartActionDelegate extends BroadcastReceiver implements FragmentResultListener {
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

    /**
     * The delegate of an in-session screen (chat, call): started, and the answers of its photo and
     * video requests come to it while the screen lives. The screen stops it when it is destroyed.
     */
    public static SmartActionDelegate start(Fragment screen) {
        SmartActionDelegate delegate = create(screen.requireContext());
        delegate.start();
        delegate.listenToMediaRequests(screen);
        return delegate;
    }

    /**
     * The photos and videos gathered before the session (pre-session smart actions) go to its
     * communication once that exists.
     */
    public static void sendPreSessionMedia(Context context) {
        SmartActionDelegate delegate = create(context);
        delegate.upload(Attachment.AttachmentType.Photo);
        delegate.upload(Attachment.AttachmentType.Video);
    }

    private static SmartActionDelegate create(Context context) {
        Context application = context.getApplicationContext();
        UjetApi api = Injection.provideApiManager(application);
        return new SmartActionDelegate(application, api,
                new PhotoUploader(api, Injection.provideUploadRepository(application)), null,
                LocalRepository.getInstance(application, UjetConfiguration.instance));
    }

    /** The media source answers a request under the request type's value (AndroidUtils.navigateToRequest). */
    public void listenToMediaRequests(Fragment screen) {
        screen.getParentFragmentManager().setFragmentResultListener(MediaRequestType.PHOTO.value, screen, this);
        screen.getParentFragmentManager().setFragmentResultListener(MediaRequestType.VIDEO.value, screen, this);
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
            if (verifyActionHandler != null) {
                verifyActionHandler.onRefresh();
            }
        } else if ("co.lorbemex.broadcast.smart_action.upload_medias".equals(action)) {
            String type = intent.getStringExtra("media_type");
            if (type != null) {
                upload(Attachment.AttachmentType.valueOf(type));
            }
        } else if (verifyActionHandler instanceof MediaListener) {
            ((MediaListener) verifyActionHandler).onDismiss();
        }
    }

    /**
     * The selected and pending media of one type go to the ongoing communication under the ongoing
     * smart action, which they end. Before a communication exists (pre-session) they stay in the
     * repository.
     */
    public void upload(Attachment.AttachmentType type) {
        SessionInfo session = localRepository.getOngoingCommunication();
        if (session != null) {
            uploadRepository.database.updateStatus(Attachment.AttachmentStatus.Selected,
                    Attachment.AttachmentStatus.Pending, type);
            uploadRepository.upload(session, type, localRepository.getOngoingSmartActionId());
            localRepository.clearOngoingSmartAction();
        }
    }

    /**
     * The media source's answer to a photo or video request: the picked media are the screen's
     * (a pre-session screen's list marks the action done) and go to the ongoing communication; a
     * cancel is reported and ends the request.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        Attachment.AttachmentType type = MediaRequestType.VIDEO.value.equals(requestKey)
                ? Attachment.AttachmentType.Video : Attachment.AttachmentType.Photo;
        String typeName = type.name().toLowerCase(Locale.ROOT);
        if (result.getInt("result_code") != Activity.RESULT_OK) {
            if (localRepository.isOngoingSmartActionAgentRequest()) {
                SmartActionsKt.updateSmartActionStatus(apiManager, localRepository, typeName, "canceled");
            } else {
                SmartActionsKt.setSmartActionStatus(typeName, "canceled");
            }
            localRepository.clearOngoingSmartAction();
            return;
        }
        if (verifyActionHandler instanceof MediaListener) {
            ((MediaListener) verifyActionHandler).onMediaSelected(type);
        }
        upload(type);
    }
}
