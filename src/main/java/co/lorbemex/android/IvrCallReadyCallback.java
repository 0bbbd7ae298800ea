/*
 * Reacts to the server confirming an in-app IVR call. If the handler's store holds a call, the
 * handler is told the call is ready; with no stored call, the service is stopped instead.
 */
package co.lorbemex.android;

import android.content.Intent;

import androidx.annotation.NonNull;

import co.lorbemex.android.service.UjetInAppIvrCallService;

public class IvrCallReadyCallback implements HttpCallback<String> {

    public final UjetInAppIvrCallService service;

    public IvrCallReadyCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(@NonNull HttpRequest httpRequest, @NonNull ApiResponse<String> response) {
        // A service without a listener ignores the response entirely.
        InAppIvrCallListener callListener = service.callListener;
        if (callListener != null) {
            // The listener must be an InAppIvrCallHandler; any other implementation makes this
            // cast throw.
            InAppIvrCallHandler handler = (InAppIvrCallHandler) callListener;
            CallInfo call = handler.callStore.getCall();
            if (call != null) {
                Logger.debug("Ivr call is ready: %d", call.id);
                handler.onCallReady(call);
            } else {
                // No call to wait for, so the service is no longer needed
                Logger.warning("Call not exists");
                Logger.verbose("stopService");
                Intent intent = new Intent(handler.context, UjetInAppIvrCallService.class);
                handler.context.stopService(intent);
            }
        }
    }

    @Override
    public void onError(@NonNull HttpRequest httpRequest, @NonNull Throwable throwable) {

    }
}
