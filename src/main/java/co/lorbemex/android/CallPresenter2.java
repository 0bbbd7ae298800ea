/*
 * Drives the in-call screen. It turns call-service and call events into view updates and runs a
 * repeating timer that offers a long-wait deflection. Once the call service is gone, it routes the
 * user to the chosen deflection (schedule picker, voicemail, phone input or e-mail) or closes the
 * screen. Several fields are shared across callbacks: the latest call state, the announcement
 * timer and the deflection fields. onDeflectionSelected fills the deflection fields before ending
 * the call, and proceedWithDeflection reads them later. Many view updates are guarded by
 * isVisible, so events that arrive while the screen is hidden leave it unchanged.
 */
package co.lorbemex.android;

import android.os.SystemClock;
import android.text.TextUtils;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class CallPresenter2 implements InCallPresenter {

    /**
     * Runs DeflectCallTask repeatedly. It is null whenever no offer is scheduled, which is what
     * lets onCallUpdated start a new one.
     */
    public Timer announcementTimer;
    public final ContextPreferences ujetContext;
    public final BiometricVerifier biometricsVerification;
    public final LocalRepository localRepository;
    public final InCallView view;
    public final UjetApi apiManager;
    public final CallServiceInteractor callServiceInteractor;
    public final TaskRunner useCaseHandler;
    public final GetCompany getCompany;
    public final MenuPathUseCase getMenuPath;
    public final GetMenus getMenus;
    public final MenuUseCase2 getSelectedMenu;

    /**
     * Set by onDeflectionSelected and consumed by proceedWithDeflection. The scheduled-call and
     * voicemail branches reset it to null after acting, so later passes do not repeat them.
     */
    public ContactMethod deflectionType;
    public int deflectionWaitTime;
    /**
     * Set only for phone and voicemail choices. Those branches return without acting, and keep the
     * type, while it is null.
     */
    public String deflectionTarget;
    /**
     * Last state from onCallStateRegistered, or null before registration. It is the source of the
     * agent list, the start timestamp and the read flag.
     */
    public MessageBatch callState;
    /**
     * Read once in start, at the moment start runs.
     */
    public boolean isSmartActionEnabled;
    public boolean isUnlockRequired;
    /**
     * Together with isUnlockRequired, this makes onFinishClicked close the screen without bringing
     * the app forward.
     */
    public boolean hasVoicemailFlag;
    /**
     * When true, e-mail deflection opens the e-mail screen at once; otherwise the company and the
     * menu path are loaded first.
     */
    public boolean isEmailDeflection;

    public CallPresenter2(ContextPreferences ujetContext,
                   BiometricVerifier biometricsVerification,
                   LocalRepository localRepository,
                   InCallView view,
                   UjetApi apiManager,
                   CallServiceInteractor callServiceInteractor,
                   TaskRunner useCaseHandler,
                   GetCompany getCompany, MenuPathUseCase getMenuPath, GetMenus getMenus, MenuUseCase2 getSelectedMenu) {
        this.ujetContext = ujetContext;
        this.biometricsVerification = biometricsVerification;
        this.localRepository = localRepository;
        this.view = view;
        this.apiManager = apiManager;
        this.callServiceInteractor = callServiceInteractor;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.getMenuPath = getMenuPath;
        this.getMenus = getMenus;
        this.getSelectedMenu = getSelectedMenu;
    }

    /**
     * Marks the "call" session resumed, then queues the selected-menu and company loads serially
     * and the menus request with a callback. Each callback keeps a reference to this presenter.
     */
    @Override
    public void start() {
        Logger.debug("Start call presenter");

        SessionTracker.SessionTrackerHolder.getInstance().sessionResumed("call");

        String companyId = ujetContext.cachedCompanyId;
        MenuUseCase2.MenuParams params = new MenuUseCase2.MenuParams(companyId);
        useCaseHandler.executeSerial(getSelectedMenu, params, new RecordingPermissionCallback(this));

        GetCompany.GetCompanyParams getCompanyParams =
                new GetCompany.GetCompanyParams(false, true);
        useCaseHandler.executeSerial(getCompany, getCompanyParams,
                new CompanyInfoCallback(this));

        useCaseHandler.executeWithCallback(getMenus,
                GetMenus.RequestBuilder.create(ujetContext.cachedCompanyId, 2),
                new MenuEnabledCallback(this));

        // Whether MenuEnabledCallback has already changed this flag depends on when the task
        // runner delivers its result; the flag is read as it stands here.
        if (!isSmartActionEnabled) {
            MenuUseCase2.MenuParams menuParams = new MenuUseCase2.MenuParams(ujetContext.cachedCompanyId);
            useCaseHandler.executeWithCallback(this.getSelectedMenu, menuParams,
                    new MenuLoadCallback2(this));
        }
    }

    /**
     * Pairs with sessionResumed in start under the same "call" key.
     */
    @Override public void stop() {
        SessionTracker.SessionTrackerHolder.getInstance().sessionPaused("call");
    }

    /**
     * Pinned maps to the mute button and hidden to the speaker button, the same mapping used by
     * onPinnedChanged and onHiddenChanged.
     */
    @Override
    public void onCallStateRegistered(MessageBatch inCallState) {
        Logger.info("CallListener registered");

        callState = inCallState;
        if (view.isVisible()) {
            view.setMuteSelected(inCallState.isPinned());
            view.setSpeakerSelected(inCallState.isHidden());
            view.showControls();
        }
    }

    @Override
    public void onCallFailed(Call2 call) {
        // Stops any pending deflection offer, so a failed call never shows one.
        cancelAnnouncementTimer();

        if (view.isVisible()) {
            view.updateCallTimer();
            view.updateCallStatus();
            view.showCancelButton();
        }
    }

    @Override
    public void onVoicemailCompleted(Call2 voicemail) {
        view.finish();
    }

    @Override
    public void onCallRejected(Call2 call) {
        cancelAnnouncementTimer();

        if (view.isVisible()) {
            view.updateCallTimer();
            view.updateCallStatus();
            view.showCancelButton();
        }
    }

    /**
     * A disconnect while the service still runs leaves the screen as it is; deflection proceeds
     * only once the service has stopped.
     */
    @Override
    public void onServiceDisconnected() {
        if (!callServiceInteractor.isCallServiceRunning()) {
            proceedWithDeflection();
        }
    }

    /**
     * Order of checks: a hidden view does nothing, a possible rating wins over any deflection, and
     * only then the chosen deflection type decides. Callers include onServiceDisconnected,
     * onNoCallService, onCallServiceEnded and onViewResumed, so this can run more than once per
     * call.
     */
    public final void proceedWithDeflection() {
        if (!view.isVisible()) {
            return;
        }

        RatePreferences rateRepository = localRepository.getRateRepository();
        // A pending rating ends through finishCall and leaves the deflection fields untouched.
        if (rateRepository.isRatePossible()) {
            view.finishCall();
        } else {
            if (deflectionType == ContactMethod.SCHEDULED_CALL) {
                view.showScheduleTimePicker();
                deflectionType = null;
            } else if (deflectionType == ContactMethod.VOICEMAIL) {
                if (deflectionTarget == null) {
                    return;
                }
                view.onVoicemailDeflected(deflectionWaitTime, deflectionTarget);
                deflectionType = null;
            } else if (deflectionType == ContactMethod.PHONE) {
                if (deflectionTarget == null) {
                    return;
                }
                view.showPhoneNumberInput(CallType.InAppIvrCall, deflectionTarget);
            } else if (deflectionType == ContactMethod.EMAIL) {
                if (isEmailDeflection) {
                    view.showEmailFragment();
                } else {
                    GetCompany.GetCompanyParams getCompanyParams =
                            new GetCompany.GetCompanyParams(false);

                    String companyId = ujetContext.cachedCompanyId;
                    MenuPathUseCase.MenuPathRequest params = new MenuPathUseCase.MenuPathRequest(deflectionWaitTime, companyId);
                    DualResultHolder dualResult = new DualResultHolder<>(useCaseHandler);
                    EmailDeflectionListener listener = new EmailDeflectionListener<>(this);
                    // Load the company and the menu path together and report both results to the listener
                    dualResult.taskRunner.executeWithCallback(getCompany, getCompanyParams,
                            new TaskRunner.PrimaryCallback(new DualResultFirstCallback(dualResult, listener),
                                    dualResult.taskRunner));
                    dualResult.taskRunner.executeWithCallback(getMenuPath, params,
                            new TaskRunner.PrimaryCallback(new DualResultSecondCallback(dualResult, listener),
                                    dualResult.taskRunner));
                }
            } else {
                // With no deflection chosen, the screen is finished only when no deflection dialog
                // is showing, so an open dialog keeps it alive.
                if (!view.isDeflectionShown()) {
                    view.finish();  // No deflection was happen, just finish the screen activity
                }
            }
        }
    }

    @Override
    public void onEndCallClicked() {
        // Ending a voicemail call leaves the voicemail.
        callServiceInteractor.sendVoicemail();
        callServiceInteractor.endCall();
        callServiceInteractor.endCallWithReason("call end button clicked");
    }

    @Override
    public void onMuteClicked() {
        callServiceInteractor.toggleMute();
    }

    @Override
    public void onSpeakerClicked() {
        callServiceInteractor.toggleSpeaker();
    }

    @Override
    public void onShowAppClicked() {
        view.bringAppToFront();
    }

    /**
     * Always closes the screen first. It then brings the app to the front unless the voicemail
     * flag and the unlock requirement are both set.
     */
    @Override
    public void onFinishClicked() {
        if (!view.isVisible()) {
            return;
        }

        view.finish();
        if (hasVoicemailFlag && isUnlockRequired) {
            return;
        }
        view.bringAppToFront();
    }

    @Override
    public void onCallEnded(Call2 call) {
        if (view.isVisible()) {
            view.stopTimer();
        }
    }

    @Override
    public void onNoCallService() {
        Logger.warning("No call service");
        cancelAnnouncementTimer();
        proceedWithDeflection();
    }

    @Override
    public void onCallDisconnected(Call2 call) {
        if (view.isVisible()) {
            view.stopTimer();
        }
    }

    @Override
    public void onVoicemailUpdated(Call2 voicemail) {
        view.showCancelButton();
    }

    @Override
    public void onCallServiceEnded() {
        cancelAnnouncementTimer();
        proceedWithDeflection();
    }

    @Override
    public void onAgentConnected(Call2 call, Agent agent) {
        cancelAnnouncementTimer();
        updateWaitTime();
        updateAgentAvatars();

        if (view.isVisible()) {
            view.showProgress(false);
            view.dismissDeflectionDialog();
            view.updateCallStatus();
            view.showCancelButton();
        }
    }

    @Override
    public void onVoicemailRecordingStarted(Call2 voicemail) {
        view.showCancelButton();
        view.showVoicemailLabel();
        updateWaitTime();
    }

    @Override
    public void onCallUpdated(Call2 call) {
        int announcementInterval;

        // Answered or scheduled calls never get a deflection offer.
        if (call.isAnswered()
                || CallType.fromValue(call.type) == CallType.Scheduled) {
            cancelAnnouncementTimer();
        } else {
            announcementInterval = call.announcementInterval;
            // The interval is in seconds. Zero or a negative value falls back to 120.
            if (announcementInterval <= 0) {
                announcementInterval = 120; // Default announce at 2nd minute.
            }
            final int callId = call.id;
            // The deflection is offered for the call's menu (the dialog's menu id, the voicemail's
            // and the e-mail's menu).
            final int menuId = call.getLastMenuId();

            // At most one timer runs at a time, and none is started once the call state is read.
            // callId and menuId are captured when the timer is first scheduled; later updates do
            // not change the running task.
            if (announcementTimer == null) {
                // A call state that has not registered yet counts as unread, so the timer may
                // still start.
                if (callState == null || !callState.isRead()) {
                    announcementTimer = new Timer();
                    // With an interval of 90, DeflectCallTask first runs after 90000 ms and then
                    // every 1000 ms until cancelAnnouncementTimer stops it.
                    announcementTimer.schedule(new DeflectCallTask(this, callId, menuId),
                            announcementInterval * 1000, 1000);
                }
            }
        }

        if (view.isVisible()) {
            view.updateCallTimer();
            view.showCancelButton();
        }
    }

    @Override
    public void onCallTimeout(Call2 call) {
        if (view.isVisible()) {
            view.stopTimer();
            callServiceInteractor.endCall();
        }
    }

    @Override
    public void onCallAssigned(Call2 call) {
        if (view.isVisible()) {
            view.updateCallTimer();
            view.updateCallStatus();
            view.showCancelButton();
        }
    }

    @Override
    public void onAgentUpdated(Agent agent) {
        updateAgentAvatars();
        view.loadAvatar(agent.avatarUrl);
    }

    @Override
    public void onAgentsChanged(int index) {
        updateAgentAvatars();
    }

    /**
     * Restarts the on-screen call timer from the registered call state's timestamp; with no call
     * state it uses 0.
     */
    public final void updateWaitTime() {
        if (!view.isVisible()) {
            return;
        }

        long timestamp = 0;
        if (callState != null) {
            timestamp = callState.getTimestamp();
        }
        // The value is never later than the current elapsedRealtime. A timestamp of 9000 with the
        // clock at 8000 gives 8000, while 5000 stays 5000.
        long value = Math.min(timestamp, SystemClock.elapsedRealtime());
        view.startTimer(value);
    }

    /**
     * Builds name and avatar pairs from the call state's agents, skipping null entries, and picks
     * the display by count. One agent shows its name and avatar. Two show as "X & Y" with the
     * first avatar. Three or more use setMultipleCallers with the first name.
     */
    public final void updateAgentAvatars() {
        MessageBatch messageBatch = callState;
        List<Agent> agents = messageBatch != null ? messageBatch.getItems() : null;
        if (agents == null) {
            agents = new ArrayList<>();
        }
        // A missing call state or an empty list both turn the waiting state off.
        if (agents.size() == 0) {
            view.updateWaitingState(false);
        } else {
            List<kotlin.Pair<String, String>> participants = new ArrayList<>();
            for (Agent agent : agents) {
                if (agent == null) {
                    continue;
                }
                participants.add(new kotlin.Pair<>(agent.name, agent.avatarUrl));
            }

            switch (participants.size()) {
                // Reached when every entry in the list was null.
                case 0:
                    view.updateWaitingState(false);
                    break;
                case 1:
                    view.setAgentName(participants.get(0).getFirst());
                    view.loadAvatar(participants.get(0).getSecond());
                    break;
                case 2:
                    String name = participants.get(0).getFirst() + " & " + participants.get(1).getFirst();
                    view.setAgentName(name);
                    view.loadAvatar(participants.get(0).getSecond());
                    break;
                default:
                    view.setMultipleCallers(participants.get(0).getFirst());
                    break;
            }
        }
    }

    /**
     * Synchronized because DeflectCallTask runs on the Timer's thread. It may be called when no
     * timer exists, and clearing the field lets the next onCallUpdated schedule a fresh one.
     */
    public final synchronized void cancelAnnouncementTimer() {
        if (announcementTimer != null) {
            announcementTimer.cancel();
        }
        announcementTimer = null;
    }

    @Override
    public void onError(String errorMessage) {
        // Empty messages and a hidden view are ignored.
        if (TextUtils.isEmpty(errorMessage) || !view.isVisible()) {
            return;
        }

        view.onErrorDialog(errorMessage);
    }

    @Override
    public boolean onSmartActionRequested(MediaRequestType smartActionType) {
        boolean isShown = showSmartActionOrUnlock();
        if (isShown) {
            if (view.isVisible()) {
                view.bringAppToFront();
            }
        }
        return isShown;
    }

    /**
     * Acts only with an ongoing action and a visible view. An action already shown on a locked
     * device is swapped for the unlock alert. A confirmed unlock alert on an unlocked device is
     * dismissed and the action performed. With nothing shown, a locked device gets the unlock
     * alert and an unlocked one gets the action. Only that last case returns true.
     */
    public final boolean showSmartActionOrUnlock() {
        MediaRequestType ongoingSmartAction = localRepository.getOngoingSmartAction();
        boolean smartActionShown = false;
        if (ongoingSmartAction != null && view.isVisible()) {
            if (view.isSmartActionShown()) {
                if (view.isDeviceLocked()) {
                    view.dismissCallDialog();
                    view.showSmartActionAlert(ongoingSmartAction);
                    view.bringAppToFront();
                    Logger.debug("Dismiss smart action and show unlock screen: %s",
                            ongoingSmartAction.name());
                } else {
                    Logger.debug("Already the smart action is showing");
                }
            } else {
                if (view.isScreenUnlockConfirmed()) {
                    if (!view.isDeviceLocked()) {
                        view.dismissAlert();
                        view.performSmartAction(ongoingSmartAction);
                        view.bringAppToFront();
                        Logger.debug("Dismiss unlock screen confirm and show smart action: %s",
                                ongoingSmartAction.name());
                    } else {
                        Logger.debug("Waiting for confirming of screen unlock");
                    }
                } else {
                    if (view.isDeviceLocked()) {
                        view.showSmartActionAlert(ongoingSmartAction);
                        view.bringAppToFront();
                        Logger.debug("Show unlock screen: %s", ongoingSmartAction.name());
                    } else {
                        view.performSmartAction(ongoingSmartAction);
                        view.bringAppToFront();
                        smartActionShown = true;
                        Logger.debug("Show smart action: %s", ongoingSmartAction.name());
                    }
                }
            }
        }
        return smartActionShown;
    }

    @Override
    public void onBiometricsRequested() {
        biometricsVerification.startBiometrics();
    }

    @Override
    public void onHiddenChanged(boolean value) {
        view.setSpeakerSelected(value);
    }

    @Override
    public void onPinnedChanged(boolean value) {
        view.setMuteSelected(value);
    }

    @Override
    public void onCallFailure(String failureReason, int statusCode, String url) {
        if (!view.isVisible()) {
            return;
        }

        // 409 with a url is shown to the user instead of a failure
        if (statusCode == 409 && !TextUtils.isEmpty(url)) {
            view.openUrl(url);
        } else {
            // Otherwise the failure screen is shown, and the call is ended with the reason only
            // when one was given.
            view.showConnectFailed();
            if (!TextUtils.isEmpty(failureReason)) {
                callServiceInteractor.endCallWithReason(failureReason);
            }
        }
    }

    @Override
    public void onCallMessage(String message, String messageId) {
        if (TextUtils.isEmpty(message) || !view.isVisible()) {
            return;
        }

        view.showToast(message);
        // A message that carries an id also ends the call, using that id as the reason.
        if (!TextUtils.isEmpty(messageId)) {
            callServiceInteractor.endCallWithReason(messageId);
        }
    }

    @Override
    public void onInfoMessage(String message) {
        if (TextUtils.isEmpty(message) || !view.isVisible()) {
            return;
        }

        view.showToast(message);
    }

    @Override
    public void refreshSmartAction() {
        showSmartActionOrUnlock();
    }

    @Override
    public void onViewResumed() {
        if (!callServiceInteractor.hasActiveCall()) {
            proceedWithDeflection();
        }
    }

    @Override
    public void onSmartActionCanceled() {
        SmartActionsKt.updateSmartActionStatus(apiManager, localRepository, null, "canceled");
        localRepository.clearOngoingSmartAction();
    }

    @Override
    public void onCloseClicked() {
        if (view.isVisible()) {
            view.showCloseConfirmation();
        }
    }

    @Override
    public void onUrlReceived(String url) {
        if (TextUtils.isEmpty(url) || !view.isVisible()) {
            return;
        }

        view.openUrl(url);
    }

    @Override
    public void onDeflectionSelected(int waitTime, ContactMethod type, String target) {
        Logger.info("Long wait deflection is selected: %s", type.name());
        deflectionWaitTime = waitTime;
        boolean callServiceAvailable = false;
        // Scheduled call and e-mail leave deflectionTarget as it was. A type outside these four
        // does not end the call.
        switch (type) {
            case PHONE:
                deflectionType = type.PHONE;
                deflectionTarget = target;
                callServiceAvailable = true;
                break;
            case VOICEMAIL:
                deflectionType = type.VOICEMAIL;
                deflectionTarget = target;
                callServiceAvailable = true;
                break;
            case SCHEDULED_CALL:
                deflectionType = type.SCHEDULED_CALL;
                callServiceAvailable = true;
                break;
            case EMAIL:
                deflectionType = type.EMAIL;
                callServiceAvailable = true;
                break;
        }
        if (callServiceAvailable) {
            // Choosing EMAIL ends the call with the reason "deflection to EMAIL".
            callServiceInteractor.endCallWithReason(String.format("deflection to %s", type.name()));
        }
    }

}
