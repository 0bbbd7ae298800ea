package app.camera.preview

/**
 * Errors arrive on two separate callbacks: ordinary ones and fatal ones.
 */
interface PreviewErrorListener {
    /** Notifies about an error. */
    fun onError(throwable: Throwable)

    /** Notifies about a fatal error. */
    fun onFatalError(throwable: Throwable)
}
