package app.logging.datadog

import com.datadog.android.Datadog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn

/**
 * Executes a given function when Datadog is initialized.
 */
class OnDatadogInitialization {

    /**
     * This suspends until the check first returns true, forever if it never does. func then runs
     * in the caller's context, not on dispatcher.
     */
    suspend fun execute(
        dispatcher: CoroutineDispatcher,
        func: () -> Unit,
    ) {
        // Polls the Datadog initialization state every 250 ms
        val isDatadogInitialized = channelFlow {
            // first cancels this producer after the first true value, which ends the loop.
            while (!isClosedForSend) {
                // The delay comes before the check, so even an already-initialized state waits at
                // least 250 ms.
                delay(250)

                send(Datadog.isInitialized())
            }
        }.flowOn(dispatcher)

        isDatadogInitialized.first { it }

        func()
    }

    companion object
}
