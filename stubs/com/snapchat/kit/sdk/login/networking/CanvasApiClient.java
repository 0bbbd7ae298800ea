// Stand-in for the camera-app login kit (not served by any registry), written from its callers in
// package unnamed (the login component).
package com.snapchat.kit.sdk.login.networking;

/** Client of the canvas API host. */
public final class CanvasApiClient {
    public final String baseUrl;

    public CanvasApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
