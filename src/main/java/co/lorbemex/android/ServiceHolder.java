package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.service.UjetCallService;

/**
 * Holds the current {@link UjetCallService} and forwards call controls to it.
 */
public final class ServiceHolder implements CallControls {

  @Nullable
  public UjetCallService callService;

  @Override
  public void endCallWithReason(String reason) {
    if (callService != null) {
      CallSession session = callService.callSession;
      if (session != null) {
        // The session is released before finishCall runs.
        session.release(false);
      }
      callService.finishCall(CallEndReason.EndUserCanceled, reason);
    }
  }

  @Override
  public boolean endCall() {
    if (callService != null) {
      // Call state is updated before the service itself acts.
      callService.callState.onEnd();
      callService.endCall();
      return true;
    }
    return false;
  }

  @Override
  public boolean resumeCall() {
    if (callService != null) {
      callService.callState.onResume();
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
        CallInfo call = session.call;
        // Only voicemail calls produce the event; for other calls nothing is sent.
        if (call != null && call.isVoicemail()) {
          EventTracker tracker = Injection.provideEventTracker(callService.getApplicationContext());
          AnalyticsEvent event = new AnalyticsEvent();
          event.eventName = "voicemail_left";
          event.eventData.language = tracker.language;
          event.eventData.menuId = tracker.menuId;
          event.eventData.callId = call.id;
          event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(callService.deflectionType);
          EventApi.Payload payload = new EventApi.Payload(EventBatch.of(new AnalyticsEvent[]{event}));
          // Send right away when the tracker is ready, otherwise retry a second later
          if (tracker.initialized) {
            tracker.send(payload);
          } else {
            // Otherwise sending is deferred by 1000 ms through SendEventTask.
            AndroidUtils.postDelayed(new SendEventTask(tracker, payload), 1000L);
          }
        }
      }
    }
  }
}
