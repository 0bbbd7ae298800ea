package co.lorbemex.android

/**
 * Runs on the main thread after a request has failed its last try: the queued callback gets the
 * failure once (then is cleared).
 */
internal class FailureDeliveryTask(
    private val dispatcher: RequestDispatcher,
    private val exception: Throwable,
    private val queued: RequestDispatcher.QueuedRequest<*>
) : Runnable {

    override fun run() {
        val callback = queued.callback ?: return
        queued.callback = null
        callback.onFailure(queued.httpRequest, exception)
    }
}
