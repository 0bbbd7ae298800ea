/*
 * Creates one Fetcher per manager under a mutex on the first fetchModel call, then passes every
 * fetch to it.
 */
package app.scan.model

import android.content.Context
import fetcher.Fetcher
import fetcher.HttpResponse
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Creates a single fetcher on first use and fetches the model with it.
 */
abstract class ModelManager {
  private lateinit var fetcher: Fetcher
  private val mutex = Mutex()

  suspend fun fetchModel(context: Context, forImmediateUse: Boolean, isOptional: Boolean = false): HttpResponse {
    mutex.withLock {
      // Under the lock, concurrent first calls create only one fetcher, and later calls reuse it
      // and ignore their context.
      if (!::fetcher.isInitialized) {
        // The application context is passed, not the caller's context.
        fetcher = createFetcher(context.applicationContext)
      }
    }

    return fetcher.fetchData(forImmediateUse, isOptional)
  }

  abstract fun createFetcher(context: Context): Fetcher
}
