/*
 * Throwable whose message falls back to defaultMessage; JvmOverloads also generates the shorter
 * constructor overloads for Java callers.
 */
package app.threeds

class ThreeDsException @JvmOverloads constructor(
        message: String = defaultMessage,
        cause: Throwable? = null) : Throwable(message, cause) {

    constructor(cause: Throwable) : this(defaultMessage, cause)

    companion object {
        val defaultMessage = "Post verification 3ds failure"
    }
}
