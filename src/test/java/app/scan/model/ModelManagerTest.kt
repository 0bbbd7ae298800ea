/*
 * Checks that concurrent calls to ModelManager.fetchModel share one fetcher but each still
 * fetches. Eight coroutines on Dispatchers.Default call it at the same time. The overridden
 * createFetcher counts how often it is called, and its fetcher returns a one-byte body holding a
 * running fetch count. The test expects exactly one fetcher and eight different bodies, so no
 * caller is handed another caller's response.
 */
package app.scan.model

import android.content.Context
import fetcher.Fetcher
import fetcher.HttpResponse
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ModelManagerTest {
    @Test
    fun racingCallersShareOneFetcher() {
        val created = AtomicInteger()
        val fetches = AtomicInteger()
        val manager = object : ModelManager() {
            override fun createFetcher(context: Context): Fetcher {
                created.incrementAndGet()
                return object : Fetcher {
                    override suspend fun fetchData(forImmediateUse: Boolean, isOptional: Boolean) =
                        HttpResponse(200, byteArrayOf(fetches.incrementAndGet().toByte()))
                }
            }
        }
        val context = RuntimeEnvironment.getApplication()

        // Dispatchers.Default runs the eight calls on several threads, so they can race in
        // fetchModel.
        val responses = runBlocking(Dispatchers.Default) {
            (1..8).map { async { manager.fetchModel(context, forImmediateUse = true) } }.awaitAll()
        }

        assertEquals(1, created.get())
        // Eight distinct first bytes, 1 to 8, mean fetchData ran once for every caller.
        assertEquals(8, responses.map { it.body[0] }.toSet().size)
    }
}
