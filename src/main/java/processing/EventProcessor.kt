package processing

/**
 * A step that rewrites each event before it is handed on.
 */
interface EventProcessor<T> {
    suspend fun process(event: T): T
}
