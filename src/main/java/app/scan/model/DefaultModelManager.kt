/*
 * Singleton ModelManager whose fetcher is a ModelFetchers.DefaultFetcher built from the given
 * context.
 */
package app.scan.model

import android.content.Context
import fetcher.Fetcher
import models.ModelFetchers

/**
 * Default [ModelManager], fetching with [ModelFetchers.DefaultFetcher]
 */
object DefaultModelManager: ModelManager() {
  override fun createFetcher(context: Context): Fetcher = ModelFetchers.DefaultFetcher(context)
}
