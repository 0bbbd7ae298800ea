// Stand-in for the camera-app login kit (not served by any registry), written from its callers in
// package unnamed (the login component).
package com.snapchat.kit.sdk.login.networking;

/** Client of the login host. */
public final class LoginClient {
    public final String baseUrl;

    public LoginClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
