package app.threeds

/**
 * Throwable that only wraps a cause.
 */
class CauseWrapperException(cause: Throwable) : Throwable(cause)
