package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.util.Map;

/**
 * Where the in-app IVR call goes: the server half (InAppIvrCallRemote) tells the server about the
 * call, the local half (InAppIvrCallStore) keeps the arguments of the call the app was started for.
 */
public interface InAppIvrCallContract {

    void sendInAppIvrCall(String phoneNumber,
                          String callType,
                          int callId,
                          String uuid,
                          Map<String, Map<String, Object>> inAppConfigSchema,
                          ResultCallback<String> callback);

    void setArgs(InAppIvrCallArgs args);

    InAppIvrCallArgs getArgs();

    void clear();
}
