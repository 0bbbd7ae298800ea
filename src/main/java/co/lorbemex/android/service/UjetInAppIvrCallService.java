package co.lorbemex.android.service;

import android.content.Context;
import android.content.Intent;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseCommunicationService;
import co.lorbemex.android.Call2;
import co.lorbemex.android.CallStatus;
import co.lorbemex.android.InAppIvrCallListener;
import co.lorbemex.android.InAppIvrCallTaskCallback;
import co.lorbemex.android.Logger;
import co.lorbemex.android.UjetResponseCallback;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs while a in-app IVR (PSTN) call session is active (Ujet.getStatus reports it): follows the call
 * the app was started for (its id kept by SaveInAppIvrCallArgsTask), tells the bound screen about
 * its agent and status, and ends itself once the call is finished, the session is ended
 * (Ujet.disconnect) or the SDK is closed.
 */
public class UjetInAppIvrCallService extends BaseCommunicationService {

    /** How often the call is asked for while it goes on. */
    public static final long POLL_INTERVAL_MS = 5000L;

    /** The screen bound to this service (InAppIvrCallConnection); null while none is. */
    public InAppIvrCallListener listener;

    public boolean following;

    public static void launch(Context context) {
        context.startService(new Intent(context, UjetInAppIvrCallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!following) {
            following = true;
            loadCall();
        }
        return START_NOT_STICKY;
    }

    public void loadCall() {
        InAppIvrCallArgs args = repository.inAppIvrStore.getArgs();
        if (args == null || args.callId == 0) {
            Logger.warning("No in-app IVR call to follow");
            stopSelf();
            return;
        }
        sessionManager.getCall(args.callId, new InAppIvrCallTaskCallback(this));
    }

    public static void onCallLoaded(UjetInAppIvrCallService service, Call2 call) {
        service.repository.setCall(call);
        CallStatus status = CallStatus.fromValue(call.status);
        if (status != null && status.isFinished()) {
            Logger.debug("In-app IVR call %d is over", call.id);
            service.repository.inAppIvrStore.clear();
            // A call an agent took waits for its rating.
            service.repository.getRateRepository().saveCallRating(call, call.agent != null);
            if (service.listener != null) {
                service.listener.onCallEnded();
            }
            service.stopSelf();
            return;
        }
        if (service.listener != null) {
            service.listener.updateCallAgent(call);
        }
        service.scheduleNextLoad();
    }

    /** A failed request is tried again at the next turn. */
    public static void onCallLoadFailed(UjetInAppIvrCallService service) {
        service.scheduleNextLoad();
    }

    public void scheduleNextLoad() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadCall();
            }
        }, POLL_INTERVAL_MS);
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
