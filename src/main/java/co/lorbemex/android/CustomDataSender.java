/*
 * Posts a session's custom data twice: once signed with the current auth token, and once unsigned
 * from the context's custom data. It tracks each session key's state in sendTimes. The key joins
 * the session URL path and id. Its value is 0 while a send is in flight, the success time in
 * milliseconds once sent, and minus the failure count after failures. Calls for a key that already
 * holds 0 or a timestamp return at once.
 */
package co.lorbemex.android;

import co.lorbemex.android.api.lib.AuthToken;
import co.lorbemex.android.common.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Send the custom data with the defined custom data sender.
 * This will retry sending custom data if it has failed and handles duplicate sending issues.
 */
public class CustomDataSender {

    public final UjetApi ujetContext;

    // Keep sending times for each session info
    public final HashMap<String, Long> sendTimes = new HashMap<String, Long>();

    public CustomDataSender(UjetApi ujetApi) {
        this.ujetContext = ujetApi;
    }

    public void sendCustomData(final SessionInfo session) {
        final String key = session.getUrlPath() + "@" + session.id;

        // Trace: the first call stores 0. Each failure then moves the value to -1, -2, -3 and -4,
        // each followed by a resend. At -4 the next call returns, so at most four attempts run per
        // key.
        Long lastSentAt = sendTimes.get(key);
        if (lastSentAt == null) {
            sendTimes.put(key, 0L);
        } else if (lastSentAt >= 0) {
            // Avoid duplicated request
            return;
        } else if (lastSentAt < -3) {
            // Retried 3 times, give up
            return;
        }

        UjetApi ujetApi = this.ujetContext;
        // Both posts below share this one callback. A failure of either post counts as one failure
        // and resends both payloads. A success of either overwrites the count with a timestamp.
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onTaskSuccess(Object result) {
                long now = System.currentTimeMillis();
                sendTimes.put(key, now);
                Logger.info("Succeed to send the custom data for %s at %d", key, now);
            }

            @Override
            public void onTaskFailure() {
                Long lastSentAt = sendTimes.get(key);
                if (lastSentAt == null) {
                    sendTimes.put(key, -1L);
                } else {
                    sendTimes.put(key, lastSentAt - 1L);
                }

                // Retry
                sendCustomData(session);
            }
        };

        Logger.debug("Begin to send the custom data");
        AuthToken token = ujetApi.authenticator.getAuthToken();
        if (token != null) {
            SignedPayload signedRequest = new SignedPayload();
            signedRequest.signedData = token.authToken;
            signedRequest.signed = true;
            ujetApi.postCustomData(session, signedRequest, callback);
        } else {
            Logger.warning("Signed Custom data doesn't exists");
        }

        UjetCustomData unsignedCustomData = ujetApi.ujetContext.customData;
        if (unsignedCustomData != null) {
            Map<String, Map<String, Object>> data = unsignedCustomData.getData();
            SignedPayload unsignedRequest = new SignedPayload();
            unsignedRequest.unsignedData = data;
            unsignedRequest.signed = false;
            ujetApi.postCustomData(session, unsignedRequest, callback);
        } else {
            Logger.warning("Unsigned Custom data doesn't exists");
        }

        if (token == null && unsignedCustomData == null && lastSentAt == null) {
            // Nothing was sent, so clear the in-flight mark and allow a later call to send.
            sendTimes.remove(key);
        }
    }

}
