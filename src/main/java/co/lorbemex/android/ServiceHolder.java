/*
 * Forwards call controls to the call service stored in callService, which other code sets and
 * clears. Every control checks for a service first: with none, the toggles do nothing and endCall
 * and resumeCall return false. sendVoicemail reports a voicemail_left analytics event only when
 * the current session's call is a voicemail.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.service.UjetCallService;

/**
 * Holds the current {@link UjetCallService} and forwards call controls to it.
 */
public final class ServiceHolder implements CallServiceInteractor {

  @Nullable
  public UjetCallService callService;

  @Override
  public boolean isCallServiceRunning() {
    // Reflects only whether a service is held, not whether it has a call; hasActiveCall adds that
    // check.
    return callService != null;
  }

  @Override
  public boolean hasActiveCall() {
    return callService != null && callService.currentCall != null && callService.currentCall.isActive();
  }

  @Override
  public void toggleMute() {
    if (callService != null) {
      callService.toggleMute();
    }
  }

  @Override
  public void toggleSpeaker() {
    if (callService != null) {
      callService.toggleSpeaker();
    }
  }

  @Override
  public void logEvent(String event) {
    // Only logs; the event is not forwarded to the service.
    Logger.info("Call event: %s", event);
  }

  @Override
  public void endCallWithReason(String reason) {
    if (callService != null) {
      CallSession session = callService.callSession;
      if (session != null) {
        // The session is released before finishCall records the end-user-canceled reason; without
        // a session, only finishCall runs.
        session.release(false);
      }
      callService.finishCall(CallEndReason.EndUserCanceled, reason);
    }
  }

  @Override
  public boolean endCall() {
    if (callService != null) {
      // Call state is updated before the service itself acts: a read state starts no wait
      // announcement.
      callService.inCallState.setRead(true);
      callService.endCall();
      return true;
    }
    return false;
  }

  @Override
  public boolean resumeCall() {
    if (callService != null) {
      // Clears the read flag that endCall set before the service resumes.
      callService.inCallState.setRead(false);
      callService.resumeCall();
      return true;
    }
    return false;
  }

  @Override
  public void sendVoicemail() {
    if (callService != null) {
      CallSession session = callService.callSession;
      if (session != null) {
        Call2 call = session.call;
        if (call != null && call.isVoicemail()) {
          // The event carries the tracker's language and menu id plus the call's id and deflection
          // type, wrapped as a single-event batch.
          DeflectionEventReporter tracker = Injection.provideDeflectionEventReporter(callService.getApplicationContext());
          AnalyticsEvent event = new AnalyticsEvent();
          event.eventName = "voicemail_left";
          event.eventData.language = tracker.language;
          event.eventData.menuId = tracker.menuId;
          event.eventData.callId = call.id;
          event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(callService.deflectionType);
          EventMessage.EventMessageRequest payload = new EventMessage.EventMessageRequest(DeflectedEventHolder.of(new AnalyticsEvent[]{event}));
          // Send right away when the tracker is ready, otherwise retry a second later
          if (tracker.ready) {
            tracker.dispatch(payload);
          } else {
            // Otherwise sending is deferred by 1000 ms through DeferredStart.
            AndroidUtils.runDelayed(new DeferredStart(tracker, payload), 1000L);
          }
        }
      }
    }
  }
}
