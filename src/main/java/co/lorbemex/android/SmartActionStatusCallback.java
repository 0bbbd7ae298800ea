/*
 * Logs the outcome of a pre-session smart action status request. It logs info on HTTP 200, a
 * warning with the status code for any other response, and a warning with the exception when the
 * request fails. It keeps no state and reports nothing back.
 */
package co.lorbemex.android;

import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;
import java.util.Map;

public final class SmartActionStatusCallback implements HttpCallback<Map<?, ?>> {
    @Override
    public void onFailure(final HttpRequest httpRequest, final Throwable throwable) {
        // The Kotlin intrinsic checks throw at once if either argument is null.
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        Logger.warning(throwable, "Sending pre session smart action status request failed");
    }

    @Override
    public void onResponse(final HttpRequest httpRequest, final ApiResponse<Map<?, ?>> response) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(response, "response");

        final int code = response.code;
        if (code == HttpURLConnection.HTTP_OK) {
            Logger.info("Sent pre session smart action status request");
        } else {
            Logger.warning(
                    "Failed to send pre session smart action status request with code : %d",
                    code);
        }
    }
}
