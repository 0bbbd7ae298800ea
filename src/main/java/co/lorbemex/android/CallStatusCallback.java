/*
 * Handles the HTTP response to a request that returns a list of calls. On HTTP 200 with calls, it
 * marks every returned call as Failed through updateCallStatus. Each update reports through its
 * own TaskAggregatorCallback, and all of these wrap one shared TaskAggregator built with the
 * original TaskCallback and the call count. Any other status, or a transport failure, goes
 * straight to onTaskFailure.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

public final class CallStatusCallback implements HttpCallback<Call2[]> {
    public final UjetApi client;
    public final TaskCallback callback;

    public CallStatusCallback(final UjetApi client, final TaskCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(final HttpRequest httpRequest, final Throwable throwable) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        this.callback.onTaskFailure();
    }

    @Override
    public void onResponse(final HttpRequest httpRequest, final ApiResponse<Call2[]> response) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.code == HttpURLConnection.HTTP_OK) {
            final UjetApi client = this.client;
            final Call2[] calls = response.body;
            final TaskCallback callback = this.callback;
            // A null or empty body counts as success with no calls, so no status updates are sent.
            if (calls == null || calls.length == 0) {
                callback.onTaskSuccess(new Call2[0]);
            } else {
                final TaskAggregator waitCallback = new TaskAggregator(
                        callback, calls, Call2.class, calls.length);
                for (final Call2 call : calls) {
                    // Only calls whose status reports as ongoing get an end reason and
                    // description; other calls are still marked Failed, but with both left null.
                    boolean shouldEndVoiceAI = CallStatus.fromValue(call.status).isOngoing();
                    CallEndReason endReason = null;
                    String endDescription = null;
                    if (shouldEndVoiceAI) {
                        // Of the ongoing calls, a waiting one is recorded as canceled by the end
                        // user and any other as abandoned.
                        endReason = CallStatus.fromValue(call.status).isWaiting()
                                ? CallEndReason.EndUserCanceled : CallEndReason.EndUserAbandoned;
                        endDescription = "Previous call doesn't exist in Android SDK";
                    }

                    client.updateCallStatus(call.id, CallStatus.Failed, endReason, endDescription,
                            new TaskAggregatorCallback(waitCallback));
                }
            }
        } else {
            // Only exactly 200 succeeds; every other code is treated as failure, including other
            // 2xx codes.
            this.callback.onTaskFailure();
        }
    }
}
