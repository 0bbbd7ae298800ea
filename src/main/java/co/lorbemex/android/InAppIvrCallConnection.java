/*
 * Connects a chat screen to the in-app IVR call service. start launches the service when it is not
 * running, binds to it, and loads the in-app IVR arguments so agent details are refreshed when
 * they match the stored call. Once connected, it registers itself as the service's listener and
 * shows any pending smart action. When the service disconnects or the call ends it unbinds; on
 * call end it first offers or clears the rating and then closes the visible view.
 */
package co.lorbemex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class InAppIvrCallConnection implements InAppIvrCallPresenter, ServiceConnection, InAppIvrCallListener {
    public final Context context;
    public final LocalRepository repository;
    public final TaskRunner useCaseHandler;
    public final InAppIvrUseCase argsUseCase;
    public final BiometricVerifier callStateUseCase;
    /**
     * Set only in onServiceConnected and cleared in unbindIvrService, so unbindService is skipped
     * before a connection exists or after a previous unbind.
     */
    public boolean bound;
    public final ChatScreen view;
    public UjetInAppIvrCallService service;

    public InAppIvrCallConnection(Context context, BiometricVerifier callState, LocalRepository repository,
                           ChatScreen view, TaskRunner useCaseHandler, InAppIvrUseCase argsUseCase) {
        this.context = context;
        this.repository = repository;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.argsUseCase = argsUseCase;
        this.callStateUseCase = callState;
    }

    @Override
    public void start() {
        if (!AndroidUtils.isServiceRunning(context, UjetInAppIvrCallService.class)) {
            UjetInAppIvrCallService.launch(context);
        }
        Intent serviceIntent = new Intent(context, UjetInAppIvrCallService.class);
        // Flags 0 leave out BIND_AUTO_CREATE, so the bind does not create the service itself; that
        // is why it is launched above when it is not running.
        context.bindService(serviceIntent, this, 0);

        UseCase.UseCaseCallback callback = new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                InAppIvrCallArgs args = ((InAppIvrUseCase.InAppIvrResult) response).args;
                Call2 call = repository.getCall();
                // Agent details are shown only when a stored call exists and its id equals the
                // call id in the loaded arguments.
                if (call != null && args != null && call.id == args.callId) {
                    updateCallAgent(call);
                }
            }

            @Override
            public void onError() {}
        };
        InAppIvrUseCase.InAppIvrParams params = new InAppIvrUseCase.InAppIvrParams();
        useCaseHandler.executeWithCallback(argsUseCase, params, callback);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        bound = true;
        // The binder is unwrapped from a WeakBinder. If get returns null, no listener is
        // registered, but the smart-action check still runs.
        UjetInAppIvrCallService inAppIvrCallService = (UjetInAppIvrCallService) ((WeakBinder) service).get();
        this.service = inAppIvrCallService;
        if (inAppIvrCallService != null) {
            inAppIvrCallService.listener = this;
        }
        showOngoingSmartAction();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        unbindIvrService();
        this.service = null;
        if (view.isVisible()) {
            view.close();
        }
    }

    public final void unbindIvrService() {
        Logger.debug("Unbind service");
        // The listener is cleared only when it is this connection, so a listener set by another
        // owner stays in place.
        if (service != null && service.listener == this) {
            service.listener = null;
        }
        if (bound) {
            try {
                context.unbindService(this);
            } catch (RuntimeException ignored) {
                Logger.debug("Skip unbind service");
            } finally {
                bound = false;
            }
        }
    }

    public void onCallEnded() {
        unbindIvrService();
        final RatePreferences rateRepository = repository.getRateRepository();
        // When a rating is possible it is shown only if the view is visible; otherwise the stored
        // rating is cleared.
        if (rateRepository.isRatePossible()) {
            if (view.isVisible()) {
                view.showRating();
            }
        } else {
            rateRepository.clearRating();
        }
        if (view.isVisible()) {
            view.close();
        }
    }

    public final void updateCallAgent(Call2 call) {
        // typing becomes true when the agent has a non-empty name or avatar URL. With no agent, or
        // with both empty, it stays false.
        boolean typing = false;
        final Agent agent = call.agent;
        if (agent != null) {
            if (!TextUtils.isEmpty(agent.name)) {
                typing = true;
                if (view.isVisible()) {
                    view.setAgentName(call.agent.name);
                }
            }
            if (!TextUtils.isEmpty(call.agent.avatarUrl)) {
                typing = true;
                if (view.isVisible()) {
                    view.setAgentAvatar(call.agent.avatarUrl);
                }
            }
        }
        if (view.isVisible()) {
            view.setTyping(typing);
            view.setStatusText(call.status);
        }
    }

    /**
     * Returns true only when it newly shows the stored smart action. It returns false when none is
     * stored, the view is hidden, or the view is already active.
     */
    public final boolean showOngoingSmartAction() {
        MediaRequestType action = repository.getOngoingSmartAction();
        if (action != null && view.isVisible()) {
            if (view.isActive()) {
                Logger.debug("Already the smart action is showing");
            } else {
                view.showMediaRequest(action);

                Logger.debug("Show %s", action.name());
                return true;
            }
        }
        return false;
    }

    public boolean showSmartActionIfAny() {
        // onSmartActionShown fires only after a fresh display, not when the action was already
        // active.
        boolean shown = showOngoingSmartAction();
        if (shown && view.isVisible()) {
            view.onSmartActionShown();
        }
        return shown;
    }
}
