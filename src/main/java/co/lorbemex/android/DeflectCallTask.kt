/*
 * Runs as a timer task. On the main thread it enqueues a GET to the call's deflections endpoint,
 * with a DeflectionCallback bound to deflectionId. Right after posting, still on the timer thread,
 * it marks the call state read and cancels the announcement timer.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.CallDeflection
import java.util.TimerTask

internal class DeflectCallTask(
    val callSession: CallPresenter2,
    val callId: Int,
    val deflectionId: Int
) : TimerTask() {
    override fun run() {
        AndroidUtils.runOnMainThread(Runnable {
            val apiManager = callSession.apiManager
            val callback =
                DeflectionCallback(
                    callSession,
                    deflectionId
                )

            val request =
                HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls/{call_id}/deflections", HttpMethod.Get)
                    .addPathParam("call_id", callId)
                    .build()
            apiManager.apiRunner.enqueue(request, CallDeflection::class.java, callback)
        })

        val callState = callSession.callState
        callState?.setRead(true)
        callSession.cancelAnnouncementTimer()
    }
}
