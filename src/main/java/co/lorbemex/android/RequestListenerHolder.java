/*
 * Each forwarded call looks the Application up again, so it must still exist and implement
 * UjetRequestListener when the SDK calls in.
 */
package co.lorbemex.android;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds the host Application, which implements UjetRequestListener, through a weak reference and
 * passes the SDK's requests on to it.
 */
public class RequestListenerHolder implements UjetRequestListener {

    public final WeakReference<Application> applicationReference;

    public RequestListenerHolder(Application application) {
        this.applicationReference = new WeakReference<>(application);
    }

    private UjetRequestListener listener() {
        final Application application = applicationReference.get();
        // A cleared reference yields null, which also fails this check, so a collected Application
        // raises the same exception as one lacking the interface.
        if (!(application instanceof UjetRequestListener)) {
            throw new UjetRuntimeException("Please implement UjetRequestListener in your Application class");
        }
        return (UjetRequestListener) application;
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType, UjetTokenCallback tokenCallback) {
        listener().onSignPayloadRequest(payload, payloadType, tokenCallback);
    }

    @Override
    public String onRequestPushToken() {
        // Returns whatever token the Application gives, null included.
        return listener().onRequestPushToken();
    }
}
