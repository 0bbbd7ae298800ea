/*
 * Receives the auth token for one request and, unless that request is stale, checks that it is a
 * JWT, decodes its payload into an EndUser and saves that user. It then asks for the device phone
 * number, and CallerPhoneNumberCallback finishes the token request with the request code, token
 * and user. An invalid token or payload is reported by posting a CountdownTask that wraps a
 * TokenInvalidError to the main thread. On error it marks the request as completed and broadcasts
 * a close-SDK intent.
 */
package co.lorbemex.android;

import android.content.Intent;
import android.text.TextUtils;

import co.lorbemex.android.clean.entity.auth.AuthTokenRequestPayload;
import co.lorbemex.android.clean.entity.enduser.EndUser;

public final class AuthTokenCallback implements UjetTokenCallback {
    public final int requestCode;
    public final AuthManager handler;

    @Override
    public void onToken(String authToken) {
        AuthManager authManager = this.handler;
        int requestCode = this.requestCode;
        // All work is skipped when the manager reports this request code stale, so a late token
        // from a superseded request is dropped.
        if (!authManager.isStale(requestCode)) {
            String userName = null;
            boolean isEmpty = false;
            if (authToken == null || authToken.length() == 0) {
                isEmpty = true;
            }
            // Null, empty or non-JWT tokens stop here; the split and parts[1] below depend on the
            // token having passed isJwt.
            if (isEmpty || !AndroidUtils.isJwt(authToken)) {
                Logger.warning("JWT of auth token is invalid");
                TokenInvalidError runnable = new TokenInvalidError("JWT doesn't have a payload");
                authManager.appExecutors.mainThread.execute(new CountdownTask(authManager, requestCode, runnable));
                return;
            }

            // The payload is the second, Base64-encoded part of the JWT
            String[] parts = authToken.split("\\.");
            // Index 1 is the segment between the first and second dots, e.g. "a.b.c" yields "b",
            // which is then Base64-decoded to JSON.
            String payloadJson = AndroidUtils.decodeBase64(parts[1]);
            AuthTokenRequestPayload authTokenPayload = authManager.serializer.fromJson(payloadJson, AuthTokenRequestPayload.class);

            if (authTokenPayload == null) {
                Logger.warning("Auth token request payload doesn't exist");
                TokenInvalidError errorRunnable = new TokenInvalidError("JWT doesn't have a payload");
                authManager.appExecutors.mainThread.execute(new CountdownTask(authManager, requestCode, errorRunnable));
                return;
            }

            // A token without a name falls back to the name the manager already holds.
            if (authTokenPayload.name == null) {
                userName = authManager.getUserName();
            } else {
                userName = authTokenPayload.name;
            }

            EndUser endUser = new EndUser(authTokenPayload.identifier, userName, authTokenPayload.email, authTokenPayload.phoneNumber);
            authManager.useCaseHandler.execute(authManager.saveEndUser, new SaveEndUserUseCase.SaveEndUserRequest(endUser));
            // The stored "user_name" preference is cleared when the token carries no identifier.
            if (TextUtils.isEmpty(endUser.identifier)) {
                authManager.prefs.edit().remove("user_name").apply();
            }

            // The phone number lookup runs last, and its callback carries requestCode, token and
            // user on to requestAuthToken.
            authManager.useCaseHandler.executeWithCallback(authManager.getPhoneNumber, new GetPhoneNumber.RequestValues(), new CallerPhoneNumberCallback(authManager, requestCode, authToken, endUser));
        }
    }

    @Override
    public void onError() {
        AuthManager authManager = this.handler;
        // Math.max keeps completedCount from moving backwards when an older request fails after a
        // newer one has been counted.
        authManager.completedCount = Math.max(authManager.completedCount, this.requestCode);
        this.handler.localBroadcastManager.sendBroadcast(new Intent("co.lorbemex.broadcast.close_sdk"));
    }

    public AuthTokenCallback(AuthManager authManager, int requestCode) {
        this.handler = authManager;
        this.requestCode = requestCode;
    }
}
