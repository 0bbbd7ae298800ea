/*
 * Looks up a call by callId and acts on the reply. If the call is still in Connecting state, it
 * opens the incoming-call screen through the call service. Any other state is only logged.
 */
package co.lorbemex.android;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.service.UjetCallService.CallServiceHandler;

import org.jetbrains.annotations.NotNull;

public final class CallStatusCallback3 implements HttpCallback<Call> {

  public final CallServiceHandler service;
  public final int callId;

  public CallStatusCallback3(CallServiceHandler service, int callId) {
    this.service = service;
    this.callId = callId;
  }

  @Override
  public void onResponse(@NotNull HttpRequest httpRequest,
      @NotNull ApiResponse<Call> response) {
    Call call = response.getBody();
    // Both a 200 code and a body are needed. Any other code, or a 200 with no body, ends in the
    // warning that logs the requested callId, because call cannot be used there.
    if (response.getCode() == 200 && call != null) {
      CallStatus status = CallStatus.fromValue(call.status);
      if (status == CallStatus.Connecting) {
        Logger.info("Start UjetIncomingCallActivity for call %d", call.id);
        UjetIncomingCallActivity.start(service.getCallService(), call.id);
      } else {
        // When fromValue gives null, the raw status value is logged in place of a name.
        Logger.info("Call %d was already %s", call.id,
            status != null ? status.name() : String.valueOf(call.status));
      }
    } else {
      Logger.warning("Call %d doesn't exists", callId);
    }
  }

  @Override
  public void onFailure(@NotNull HttpRequest httpRequest, @NotNull Throwable throwable) {
    Logger.warning("Can't get call %d", callId);
  }
}
