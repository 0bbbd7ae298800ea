/*
 * Reports an in-app IVR call to the server by posting the call's details as JSON to the
 * calls/in_app_ivr endpoint through the API's request runner. The result reaches the caller's
 * callback through the HTTP callback built here. The contract's argument methods do nothing in
 * this class, and getArgs always returns null.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InAppIvrCallRemote implements InAppIvrCallContract {

    public final UjetApi api;

    public static WeakReference<InAppIvrCallRemote> instanceRef;

    public InAppIvrCallRemote(UjetApi api) {
        this.api = api;
    }

    @Override
    public void sendInAppIvrCall(String phoneNumber,
                                 String callType,
                                 int callId,
                                 String uuid,
                                 Map<String, Map<String, Object>> inAppConfigSchema,
                                 final ResultCallback<String> callback) {
        // Adapts the HTTP outcome to the caller's ResultCallback: a response or a transport
        // failure each end in one onSuccess or onError call.
        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            @Override
            public void onResponse(HttpRequest request, ApiResponse<String> response) {
                // Only HTTP 200 counts as success; any other code, including other 2xx codes,
                // reaches onError. The server's answer is passed on as it came.
                if (response.code == 200) {
                    callback.onSuccess(response.rawBody);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable t) {
                // Transport failures are logged with their cause and then reported as a plain
                // error with no details.
                Logger.error(t, "Failed to inform InAppIvrCall");
                callback.onError();
            }
        };
        UjetApi ujetApi = api;
        // The request constructor takes callId before callType, which is the reverse of this
        // method's parameter order.
        InAppIvrCallRequest ivrCallRequest = new InAppIvrCallRequest(phoneNumber, callId, callType, uuid, inAppConfigSchema);
        HttpRequest request = new HttpRequest.HttpRequestBuilder(ujetApi.endpointUrl, "calls/in_app_ivr", HttpMethod.Post)
                .body(ujetApi.serializer.toJson(ivrCallRequest))
                .build();
        // The response type is String, so the raw body can be handed to the caller without
        // parsing.
        ujetApi.apiRunner.enqueue(request, String.class, httpCallback);
    }

    @Override
    public void setArgs(InAppIvrCallArgs args) {
        // NO-OP
    }

    @Override
    public InAppIvrCallArgs getArgs() {
        return null;
    }

    @Override
    public void clear() {
        // NO-OP
    }
}
