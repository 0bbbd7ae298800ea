// Stand-in for the device-data SDK's error-reporting proxy (not served by any registry), written
// from the callers in package unnamed. It hands errors to the ForterClient.
package com.forter.mobile.fortersdk.api;

public final class ForterClientProxy {
    private static final ForterClientProxy INSTANCE = new ForterClientProxy();

    public static ForterClientProxy getInstance() {
        return INSTANCE;
    }

    public void sendError(String message) {
        ForterClient.getInstance().sendError(message);
    }

    public void sendError(String message, String data) {
        ForterClient.getInstance().sendError(message, data);
    }
}
