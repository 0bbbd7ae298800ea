// Stand-in for the device-data SDK's client (not served by any registry), written from the callers
// in package unnamed. It holds the runtime configuration (an unnamed.RemoteConfig whose global
// section overrides the SDK configuration) and the dispatcher that sends events to the configured
// API URL.
package com.forter.mobile.fortersdk.api;

import com.forter.mobile.fortersdk.interfaces.IForterEvent;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ErrorEvent;
import unnamed.ForterEventDispatcher;
import unnamed.RemoteConfig;

public final class ForterClient {
    private static final ForterClient INSTANCE = new ForterClient();

    private volatile RemoteConfig rtConfiguration;
    private volatile ForterEventDispatcher dispatcher;
    private final AtomicInteger networkQueue = new AtomicInteger();

    public static ForterClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the client with a configuration and the remote configuration fetched for it (which may
     * be a default RemoteConfig). The dispatcher reads its headers and URLs from the result.
     */
    public synchronized void init(ForterSDKConfiguration configuration, RemoteConfig remoteConfig) {
        remoteConfig.setConfiguration(configuration);
        rtConfiguration = remoteConfig;
        ForterEventDispatcher.configureUrls(remoteConfig.getConfiguration());
        dispatcher = new ForterEventDispatcher();
    }

    public synchronized void reset() {
        rtConfiguration = null;
        dispatcher = null;
    }

    public boolean hasValidState() {
        return rtConfiguration != null && getCurrentConfiguration() != null;
    }

    public ForterSDKConfiguration getCurrentConfiguration() {
        RemoteConfig rt = rtConfiguration;
        return rt == null ? null : rt.getConfiguration();
    }

    public RemoteConfig getCurrentRTConfiguration() {
        return rtConfiguration;
    }

    public int getNetworkQueueSize() {
        return networkQueue.get();
    }

    /** Sends one event to the data URL; false when the client is not started. */
    public boolean sendEventToNetwork(IForterEvent event) {
        ForterEventDispatcher d = dispatcher;
        if (d == null) {
            return false;
        }
        networkQueue.incrementAndGet();
        try {
            return d.enqueueRequest(event.getEventType(), ForterEventDispatcher.buildUrl(ForterEventDispatcher.EventKind.DATA), d.buildEventJson(event));
        } finally {
            networkQueue.decrementAndGet();
        }
    }

    public void sendError(String message) {
        sendError(message, null);
    }

    /** Reports an error event to the error-reporting URL; dropped when the client is not started. */
    public void sendError(String message, String data) {
        ForterEventDispatcher d = dispatcher;
        if (d == null) {
            return;
        }
        ErrorEvent event = new ErrorEvent(message, data);
        d.enqueueRequest(event.getEventType(), ForterEventDispatcher.errorReportingUrl, d.buildEventJson(event));
    }
}
