/*
 * Decides which screen a list view shows when it starts, based on stored session state. start()
 * acts only while the view is visible and empty, and checks in order: an ongoing PSA, a showing
 * rating, a pending PSA chat, an active or ongoing call, a pending in-app IVR call, then a stored
 * call. Anything that cannot be resumed ends in resumeRating() or startNewSession().
 * startNewSession clears session data, then either fetches menus for a cached company id or routes
 * to an IVR call, FAQ, chat or menu. The constructor can start an in-app IVR call at once, which
 * sets pendingCallId.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.data.LocalRepository;

public class SessionPresenter implements Startable {
    public final ListScreen view;
    public final ContextPreferences config;
    public final LocalRepository localRepository;
    public final TaskRunner navigator;
    public final SaveInAppIvrCallArgsTask inAppIvrCallEvent;
    public final ClearSessionTask sessionEvent;
    public final GetMenus scheduleEvent;

    /**
     * These flags count as set only when non-null and true; null and false both mean not pending.
     */
    public Boolean isIvrCallPending;
    public Boolean isPsaPending;
    /**
     * Only startInAppIvrCall sets this. Once it is non-null, start() shows the call screen and
     * ignores any stored call.
     */
    public Integer pendingCallId;

    public SessionPresenter(ListScreen view, ContextPreferences config, LocalRepository localRepository, TaskRunner navigator, SaveInAppIvrCallArgsTask inAppIvrCallEvent, ClearSessionTask sessionEvent, GetMenus scheduleEvent, Integer menuId, Boolean isPstnCall, Boolean isIvrCallPending, Boolean isPsaPending) {
        this.view = AndroidUtils.checkNotNull(view);
        this.config = config;
        this.localRepository = localRepository;
        this.navigator = navigator;

        this.inAppIvrCallEvent = inAppIvrCallEvent;
        this.sessionEvent = sessionEvent;
        this.scheduleEvent = scheduleEvent;

        // The IVR call starts only when both values are given; with either one null, nothing is
        // saved and pendingCallId stays null.
        if (menuId != null && isPstnCall != null) {
            startInAppIvrCall(menuId, isPstnCall);
        }
        this.isIvrCallPending = isIvrCallPending;
        this.isPsaPending = isPsaPending;
    }

    /**
     * Records menuId as pendingCallId and runs SaveInAppIvrCallArgsTask through navigator with the
     * menu id and PSTN flag; no callback is passed, so the outcome is not observed here.
     */
    public final void startInAppIvrCall(Integer menuId, Boolean isPstnCall) {
        pendingCallId = menuId;
        navigator.execute(this.inAppIvrCallEvent, new SaveInAppIvrCallArgsTask.SaveInAppIvrCallArgsRequest(
                new InAppIvrCallArgs(menuId, isPstnCall)
        ));
    }

    /**
     * Returns true when a rating is possible, showing it only if the view is visible. Otherwise it
     * clears the stored rating and returns false. Callers return early on true.
     */
    public final boolean resumeRating() {
        RatePreferences rateRepository = localRepository.getRateRepository();

        if (rateRepository.isRatePossible()) {
            if (view.isVisible()) {
                view.showRating();
            }

            Logger.verbose("Resume rating");
            return true;
        } else {
            rateRepository.clearRating();
            return false;
        }
    }

    public final void startNewSession() {
        Logger.verbose("Start a new session");

        CompanySettings companySettings = localRepository.getCompany();
        // FAQ counts only when company settings and faqSetting exist, FAQ is available, and
        // cachedCompanyId is null or empty (TextUtils.isEmpty accepts null). The company is read
        // before the session data is cleared below.
        boolean isFaqAvailable = companySettings != null && companySettings.faqSetting != null
                && companySettings.faqSetting.isAvailable()
                && TextUtils.isEmpty(config.cachedCompanyId);

        localRepository.clearSessionData();
        navigator.execute(sessionEvent, new ClearSessionTask.ClearSessionRequest());

        if (view.isVisible()) {
            // Any non-null cached company id, even an empty one, wins: menus are fetched via
            // GetMenus with MenuResponseCallback and nothing else is shown. As a result,
            // isFaqAvailable only matters when cachedCompanyId is null.
            if (config.cachedCompanyId != null) {
                if (view.isVisible()) {
                    navigator.executeSerial(this.scheduleEvent, GetMenus.RequestBuilder.create(config.cachedCompanyId, 2), new MenuResponseCallback(this));
                }
                return;
            }

            // With no cached company, a pending IVR call goes first. Next, if the splash is
            // skipped, the FAQ menu or a chat opens; failing both, the main menu is shown.
            if (isIvrCallPending != null && isIvrCallPending) {
                view.startCall(CallType.InAppIvrCall);
            } else if (config.isSplashSkipped()) {
                if (isFaqAvailable) {
                    view.showFaqMenu();
                } else view.startChat(true, true);
            } else {
                view.showMenu();
            }
        }
    }

    @Override
    public void start() {
        // Nothing happens unless the view is both visible and empty.
        if (view.isVisible() && view.isEmpty()) {
            if (localRepository.isOngoingPsa()) {
                view.showPsaScreen();
                return;
            }

            if (view.isRatingShowing()) {
                view.showRating();
                return;
            }

            if (isPsaPending != null && isPsaPending) {
                view.startChat(false, true);
                // The flag is consumed here so a later start() doesn't open the PSA chat again.
                isPsaPending = false;
                return;
            }

            // An active call goes straight to the chat list. An ongoing call is resumed only if
            // the stored call is an active in-app call; otherwise rating is tried, else an error
            // and the default screen precede a new session.
            if (view.isCallActive()) {
                view.showChatList();
                return;

            } else if (view.isCallOngoing()) {
                Call2 call = localRepository.getCall();

                if (call != null && CallType.fromValue(call.type).isInApp() && call.isActive()) {
                    Logger.debug("Resume in-app ivr call");
                    if (view.isVisible()) {
                        view.showCallScreen();
                    }
                    return;
                }

                if (resumeRating()) {
                    return;
                }

                if (view.isVisible()) {
                    view.showError(0, null);
                    view.showDefaultScreen();
                }
                startNewSession();
                return;
            }

            // A call started from the constructor takes precedence over any stored call.
            if (pendingCallId != null) {
                view.showCallScreen();
                return;
            }

            Call2 call = localRepository.getCall();
            // Any stored call counts as pending. Without a stored call, rating or a new session
            // follows.
            boolean isCallPending = call != null;

            if (!isCallPending) {
                if (resumeRating()) {
                    return;
                }

                // With no call and no rating, the view may veto the new session.
                if (!view.shouldStartNewSession()) {
                    return;
                }

                startNewSession();

            } else {
                call = localRepository.getCall();

                // A stored but inactive call takes the rating or new-session path without the
                // shouldStartNewSession check.
                if (call == null || !call.isActive()) {
                    if (resumeRating()) {
                        return;
                    }
                    startNewSession();
                    return;
                }

                boolean isRestored = false;

                // A Scheduled call that is Connecting or Connected shows call details, and any
                // other status shows the pending screen. An Incoming call shows details, and any
                // in-app type shows the call screen.
                if (CallType.fromValue(call.type) == CallType.Scheduled) {
                    if (CallStatus.fromValue(call.status) == CallStatus.Connecting
                            || CallStatus.fromValue(call.status) == CallStatus.Connected) {

                        if (view.isVisible()) {
                            view.showCallDetails(call.id);
                        }
                    } else {
                        if (view.isVisible()) {
                            view.showCallPending();
                        }
                    }
                    // isRestored is set even when the view is invisible and nothing was shown.
                    isRestored = true;
                } else if (CallType.fromValue(call.type) == CallType.Incoming) {
                    if (view.isVisible()) {
                        view.showCallDetails(call.id);
                    }
                    isRestored = true;
                } else if (CallType.fromValue(call.type).isInApp()) {
                    if (view.isVisible()) {
                        view.showCallScreen();
                    }
                    isRestored = true;
                }

                // Any other call type starts a new session, yet the "Resume the call" log below
                // still runs afterwards.
                if (!isRestored) {
                    Logger.warning("Can't restore the communication so start new session");
                    startNewSession();
                }

                Logger.debug("Resume the call %d", call.id);
            }
        }
    }
}
