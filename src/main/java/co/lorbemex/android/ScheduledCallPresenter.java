package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import co.lorbemex.android.data.LocalRepository;

/**
 * Drives the incoming scheduled-call screen: accept, decline, status display, and cancelling
 * automatically after a timeout.
 */
public class ScheduledCallPresenter implements BasePresenter {
    public boolean canceled;
    public boolean timedOut;
    public boolean timeoutScheduled;
    public boolean callStarted;
    public Handler timeoutHandler;
    public final int callId;
    public IncomingCallAction callState;
    public final ContextPreferences context;
    public final RecordUpdateHandler settings;
    public final UjetApi callApi;
    public final LocalRepository callRepository;
    public final TaskRunner navigator;
    public final IncomingCallView callView;

    public ScheduledCallPresenter(ContextPreferences context,
                                  LocalRepository localRepository,
                                  UjetApi callApi,
                                  IncomingCallView view,
                                  TaskRunner navigator,
                                  RecordUpdateHandler settings,
                                  int callId,
                                  IncomingCallAction callState) {

        this.context = AndroidUtils.checkNotNull(context);
        this.callRepository = AndroidUtils.checkNotNull(localRepository);
        this.callApi = AndroidUtils.checkNotNull(callApi);
        this.callView = AndroidUtils.checkNotNull(view);
        this.navigator = AndroidUtils.checkNotNull(navigator);
        this.settings = AndroidUtils.checkNotNull(settings);
        this.callId = callId;
        this.callState = callState;
    }

    @Override
    public void start() {
        // An action already chosen (accept or decline) is handled before any status lookup or
        // timeout.
        if (this.callState == IncomingCallAction.CallAccepted) {
            connectCall();
        } else if (this.callState == IncomingCallAction.CallDeclined) {
            declineCall();
        } else if (this.callId == 0) {
            hideIncomingCall();
            Logger.warning("Incoming call id is not set");
        } else {
            Call2 call = this.callRepository.getCall();
            // A matching cached call is shown at once while fresh status is fetched from the
            // server.
            if (call != null && call.id == this.callId) {
                onCallStatusChanged(call);
            }

            this.callApi.getCall(this.callId, new ScheduledCallStatusCallback(this));

            // The timeout is armed only on this path, never after accept or decline.
            scheduleTimeout();
        }
    }

    public void connectCall() {
        if (this.callView.isActive()) {
            this.callView.setConnecting(true);

            this.callView.openCall(this.callId);
        }
    }

    public void declineCall() {
        if (this.callView.isActive()) {
            this.callView.setCallAvailable(false);
        }

        // Decline disables the call UI first, then asks the server to cancel.
        cancelScheduledCall();
    }

    public final void cancelScheduledCall() {
        // The call is reported as failed, with end-user rejection as the reason.
        CallRequestBody requestBody = new CallRequestBody(CallStatus.Failed, CallEndReason.EndUserRejected, "The incoming scheduled call is canceled by end user");

        this.callApi.updateCall(this.callId, requestBody, new HttpCallback<Call2>() {
            @Override
            public void onResponse(HttpRequest request, ApiResponse<Call2> response) {
                // Local call state is cleared whatever the response code is.
                clearCallState(ScheduledCallPresenter.this);
                if (response.code == 200) {
                    Logger.info("Succeeded to cancel the scheduled call: %d", ScheduledCallPresenter.this.callId);
                    Call2 call = response.body;
                    if (call == null) {
                        ScheduledCallPresenter.this.hideIncomingCall();
                        return;
                    }

                    // Only a scheduled call with a menu stores that menu as the selected one.
                    // Every other outcome just closes the screen.
                    if (CallType.fromValue(call.type) == CallType.Scheduled) {
                        int requestSize = call.getLastMenuId();
                        if (requestSize > 0) {
                            ScheduledCallPresenter presenter = ScheduledCallPresenter.this;
                            presenter.navigator.executeSerial(presenter.settings,
                                    new RecordUpdateHandler.RecordUpdateRequest(requestSize, presenter.context.cachedCompanyId),
                                    new CallRecordUpdateCallback(presenter));
                        } else {
                            ScheduledCallPresenter.this.hideIncomingCall();
                        }
                    } else {
                        ScheduledCallPresenter.this.hideIncomingCall();
                    }
                } else {
                    ScheduledCallPresenter.this.hideIncomingCall();
                    Logger.info("Failed to cancel the scheduled call: %d with http code: %d", ScheduledCallPresenter.this.callId, response.code);
                }

            }

            @Override
            public void onFailure(HttpRequest request, Throwable throwable) {
                // Cancel-failed is shown only while the view is active, but the local state is
                // cleared in either case.
                clearCallState(ScheduledCallPresenter.this);
                if (ScheduledCallPresenter.this.callView.isActive()) {
                    ScheduledCallPresenter.this.callView.showCancelFailed();
                    ScheduledCallPresenter.this.callView.close();
                }
                Logger.warning(throwable, "Failed to cancel the scheduled call: %d with http code: %d", ScheduledCallPresenter.this.callId);
            }
        });
    }

    public final void onCallStatusChanged(Call2 call) {
        CallStatus status = CallStatus.fromValue(call.status);
        // Checked before the isActive guard, so a finished call is always cleared from the
        // repository even without a view.
        if (status.isFinished()) {
            this.callRepository.setCall(null);
            this.callRepository.setKVS(CallEvent2.IncomingCallCanceled, "yes");
            hideIncomingCall();
            Logger.info("Call was already finished");
            return;
        }

        if (!this.callView.isActive()) {
            return;
        }

        this.callView.setCallAvailable(true);

        Agent agent = call.agent;
        if (agent != null) {
            this.callView.showAgent(agent.name);
        } else {
            this.callView.showNoAgent();
        }

        // The ringtone starts only on the first status update. Later updates refresh only the
        // agent display.
        if (!this.callStarted) {
            this.callView.playRingtone();
        }

        this.callStarted = true;
    }

    public final void hideIncomingCall() {
        if (this.callView.isActive()) {
            this.callView.close();
        }
    }

    private void onTimeout() {
        // Once canceled is set, the pending timeout does nothing.
        if (this.canceled) {
            return;
        }

        cancelScheduledCall();
        hideIncomingCall();

        this.timedOut = true;

        Logger.info("Canceled the scheduled call %d by timeout", this.callId);
    }

    public final void scheduleTimeout() {
        // Repeated start() calls therefore post at most one timeout.
        if (this.timeoutScheduled) {
            return;
        }

        this.timeoutScheduled = true;

        this.timeoutHandler = new Handler(Looper.getMainLooper());
        // Fires after 60000 ms, which is 60 s. Posting on the main looper makes onTimeout run on
        // the UI thread.
        this.timeoutHandler.postDelayed(() -> onTimeout(), 60000L);
    }

    /**
     * Drops the cached call and records the incoming-call-canceled flag as "yes".
     */
    public static void clearCallState(ScheduledCallPresenter presenter) {
        presenter.callRepository.setCall(null);
        presenter.callRepository.setKVS(CallEvent2.IncomingCallCanceled, "yes");
    }
}
