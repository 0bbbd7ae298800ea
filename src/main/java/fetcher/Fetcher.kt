package fetcher

/**
 * Fetches the data of a scan model.
 */
interface Fetcher {
    suspend fun fetchData(forImmediateUse: Boolean, isOptional: Boolean): HttpResponse
}
