/*
 * Sends deflection analytics events (redirects, email, phone, external links) through eventSender.
 * Most send methods first call subscribe, which clears ready and queues three lookups on the
 * serial executor with callbacks holding this reporter; they then send only when language is set
 * and menuId is positive. dispatch drops everything while sendEnabled is false and sets ready back
 * to true once a send succeeds or fails.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.EventMessage.EventMessageRequest;

public class DeflectionEventReporter {

    /**
     * Nullable shared slot; nothing in this class assigns it.
     */
    @Nullable public static DeflectionEventReporter instance;
    @NonNull public final TaskRunner taskRunner;
    @NonNull public final EventMessage eventSender;
    @NonNull public final ContextPreferences session;
    @NonNull public final IdLookupUseCase callStatusSource;
    @NonNull public final ChatTask queueStatusSource;
    @NonNull public final GetCompany presenceSource;
    /**
     * Sends need a non-null language and a menuId above zero, except in sendEventOrDefer, which
     * checks neither.
     */
    @Nullable public String language;
    public int menuId;
    /**
     * Cleared by subscribe and set true when a dispatched send finishes; sendEventOrDefer uses it
     * to choose between sending now and retrying later.
     */
    public boolean ready;
    /**
     * While false, dispatch sends nothing and so never sets ready back to true.
     */
    public boolean sendEnabled;
    public boolean emailEnhancementEnabled;

    public DeflectionEventReporter(@NonNull ContextPreferences session, @NonNull TaskRunner taskRunner,
                            @NonNull EventMessage eventSender, @NonNull IdLookupUseCase callStatusSource,
                            @NonNull ChatTask queueStatusSource, @NonNull GetCompany presenceSource) {
        this.session = session;
        this.taskRunner = taskRunner;
        this.eventSender = eventSender;
        this.callStatusSource = callStatusSource;
        this.queueStatusSource = queueStatusSource;
        this.presenceSource = presenceSource;
        // The constructor starts the lookups at once, so the three source use cases must be usable
        // before construction returns.
        subscribe();
    }

    /**
     * Static setters store the flag on the given reporter and return the same value, so a call can
     * serve as an expression.
     */
    public static boolean setReady(DeflectionEventReporter reporter, boolean ready) {
        reporter.ready = ready;
        return ready;
    }

    public static boolean setSendEnabled(DeflectionEventReporter reporter, boolean sendEnabled) {
        reporter.sendEnabled = sendEnabled;
        return sendEnabled;
    }

    public static boolean setEmailEnhancementEnabled(DeflectionEventReporter reporter, boolean emailEnhancementEnabled) {
        reporter.emailEnhancementEnabled = emailEnhancementEnabled;
        return emailEnhancementEnabled;
    }

    /**
     * Builds the request from the stored language and menuId; with menuId 0 nothing is sent.
     */
    public void sendEvent(@NonNull String eventType, @NonNull String expected, @NonNull String mode) {
        subscribe();
        if (language != null && menuId > 0) {
            dispatch(EventMessageRequest.create(eventType, language, menuId, expected, mode));
        }
    }

    public void sendEventWithEmail(@NonNull String eventType, @NonNull String email,
                                   @NonNull String expected, @NonNull String mode) {
        subscribe();
        if (language != null && menuId > 0) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = eventType;
            event.eventData.language = language;
            event.eventData.menuId = menuId;
            event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(expected);
            event.eventData.deflectionMode = mode;
            event.eventData.toEmail = email;
            // Each request wraps a single-event array.
            DeflectedEventHolder events = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
            dispatch(new EventMessageRequest(events));
        }
    }

    /**
     * Builds the phone request up front from the current fields without checking language or
     * menuId.
     */
    public void sendEventOrDefer(@NonNull String eventName,
                          @NonNull String deflected,
                          @NonNull String mode, final String phone) {
        final EventMessageRequest request =
                EventMessageRequest.createWithPhone(eventName, language, menuId, deflected, mode, phone);
        // After-hours mode calls subscribe and sends at once without looking at ready, since
        // subscribe has just cleared it.
        if (!TextUtils.isEmpty(mode) && mode.equals("after_hours")) {
            subscribe();
            dispatch(EventMessageRequest.createWithPhone(eventName, language, menuId, deflected, mode, phone));
        } else if (ready) {
            dispatch(request);
        } else {
            AndroidUtils.runDelayed(new DeferredStart(this, request), 1000L);
        }
    }

    public void sendManualRedirect(@NonNull String presence, @Nullable String targetUrl) {
        subscribe();
        if (language != null && menuId > 0) {
            // With a target URL the event carries toUrl; with a null or empty one it falls back to
            // a plain manual_redirection event in the given presence mode.
            if (!TextUtils.isEmpty(targetUrl)) {
                // Local copies shadow the fields while this one event is built.
                int menuId = this.menuId;
                String language = this.language;
                AnalyticsEvent event = new AnalyticsEvent();
                event.eventName = "deflected";
                event.eventData.language = language;
                event.eventData.menuId = menuId;
                event.eventData.deflectionType = AnalyticsEvent.toDeflectionType("manual_redirection");
                event.eventData.deflectionMode = presence;
                event.eventData.toUrl = targetUrl;
                DeflectedEventHolder events = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
                dispatch(new EventMessageRequest(events));
            } else {
                dispatch(EventMessageRequest.create(
                        "deflected", language, menuId,
                        "manual_redirection", presence));
            }
        }
    }

    public void sendExternalLinkSelected(@NonNull String url, @Nullable String deflectionType) {
        subscribe();
        if (language != null && menuId > 0) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = "external_deflection_link_selected";
            event.eventData.language = language;
            event.eventData.menuId = menuId;
            event.eventData.toUrl = url;
            // deflectionType is set only for a non-empty value; null or empty leaves it unset on
            // the event.
            if (!TextUtils.isEmpty(deflectionType)) {
                event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(deflectionType);
            }
            DeflectedEventHolder events = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
            dispatch(new EventMessageRequest(events));
        }
    }

    public void sendEmailSelected(@NonNull String email, @Nullable String deflectionType) {
        subscribe();
        if (language != null && menuId > 0) {
            // Records whether email enhancement was on when the email was chosen.
            boolean emailEnhancementEnabled = this.emailEnhancementEnabled;
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = "email_selected";
            event.eventData.language = language;
            event.eventData.menuId = menuId;
            event.eventData.toEmail = email;
            event.eventData.isEmailEnhancementEnabled = emailEnhancementEnabled;
            if (!TextUtils.isEmpty(deflectionType)) {
                event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(deflectionType);
            }
            DeflectedEventHolder events = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
            dispatch(new EventMessageRequest(events));
        }
    }

    /**
     * Like sendEventWithEmail, but the event targets a phone number instead of an email.
     */
    public void sendDeflectionToPhone(String eventName, String expected, String mode, String phone) {
        subscribe();
        if (language != null && menuId > 0) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = eventName;
            event.eventData.language = language;
            event.eventData.menuId = menuId;
            event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(expected);
            event.eventData.deflectionMode = mode;
            event.eventData.toPhoneNumber = phone;
            DeflectedEventHolder events = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
            dispatch(new EventMessageRequest(events));
        }
    }

    /**
     * Clears ready, then queues GetCompany, IdLookupUseCase with the cached company id, and
     * ChatTask on the serial executor, each with a callback that holds this reporter.
     */
    public final void subscribe() {
        ready = false;
        taskRunner.executeSerial(presenceSource, new GetCompany.GetCompanyParams(false, true),
                new TrackingSettingsCallback(this));
        taskRunner.executeSerial(callStatusSource, new IdLookupUseCase.NameRequest(session.cachedCompanyId),
                new UserInfoCallback(this));
        taskRunner.executeSerial(queueStatusSource, new ChatTask.ChatTaskOutput(),
                new QueueStatusHandler(this));
    }

    /**
     * Sends run on the primary executor; ready becomes true on success and on error alike, so one
     * failed send does not hold back deferred sends.
     */
    public final void dispatch(@NonNull final EventMessageRequest request) {
        if (!sendEnabled) {
            return;
        }
        taskRunner.executeWithCallback(eventSender, request, new UseCase.UseCaseCallback<EventMessage.EventMessageResponse>() {
            @Override
            public void onSuccess(EventMessage.EventMessageResponse response) {
                ready = true;
            }

            @Override
            public void onError() {
                ready = true;
            }
        });
    }
}
