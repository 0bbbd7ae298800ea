package co.lorbemex.android;

import java.util.Map;

/**
 * What the host Application answers for the SDK: the signed payload for authentication or
 * custom data, and the push token.
 */
public interface UjetRequestListener {
    void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType, UjetTokenCallback tokenCallback);

    String onRequestPushToken();
}
