/*
 * Handles the server's answer to a biometric verification request. A 200 only logs success. Any
 * other code, or a network failure, marks the "verification" smart action as failed through the
 * API. Both paths then call reset on the BiometricVerifier.
 */
package co.lorbemex.android;

import kotlin.jvm.internal.Intrinsics;

public final class VerificationCallback implements HttpCallback<VerificationResponse> {

    public final BiometricVerifier owner;

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<VerificationResponse> response) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(response, "response");

        // Only exactly 200 counts as verified; any other code, including other 2xx codes, is
        // treated as a failure.
        if (response.code == 200) {
            Logger.info("Verified");
        } else {
            Logger.warning("Verify failed with code : %d", response.code);
            SmartActionsKt.updateSmartActionStatus(owner.apiManager, owner.localRepository, "verification", "failed");
        }

        owner.reset();
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        Logger.debug("Verify failed: %s", throwable);
        SmartActionsKt.updateSmartActionStatus(owner.apiManager, owner.localRepository, "verification", "failed");

        owner.reset();
    }

    public VerificationCallback(BiometricVerifier owner) {
        this.owner = owner;
    }
}
