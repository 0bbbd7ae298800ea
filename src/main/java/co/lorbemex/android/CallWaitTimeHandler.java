/*
 * Turns a menu-counters reply into a stored call wait time. The wait is the voice-call count from
 * a 200 reply with a body, or 86400 seconds on any other code, a missing body or a request
 * failure. Both the raw wait and an expected connect time are written to the call preferences.
 */
package co.lorbemex.android;

import kotlin.jvm.internal.Intrinsics;

public final class CallWaitTimeHandler implements HttpCallback<MenuCounters> {
    public final CallPreferences settings;

    public CallWaitTimeHandler(CallPreferences settings) {
        this.settings = settings;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<MenuCounters> response) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(response, "response");
        MenuCounters counters = response.body;
        if (response.code != 200 || counters == null) {
            saveWaitTime(86400);
        } else {
            saveWaitTime(counters.voiceCall);
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable th) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(th, "throwable");
        saveWaitTime(86400);
    }

    public final void saveWaitTime(int seconds) {
        // The connect time uses at least 30 seconds, while the raw value is stored unclamped: for
        // seconds 10 the saved wait is 10, but the expected time is now plus 30000 ms.
        long time = System.currentTimeMillis() + Math.max(30, seconds) * 1000L;
        SettingsPreferences callRepository = settings;
        Intrinsics.checkNotNullExpressionValue(callRepository, "callRepository");
        callRepository.putInt("call_wait_time", seconds);
        callRepository.putLong("expected_connect_time", time);
    }
}
