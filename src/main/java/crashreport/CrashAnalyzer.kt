package crashreport

/**
 * Reads which classes a reported throwable passed through.
 */
object CrashAnalyzer {
    /** Returns the class names found in the throwable's stack trace and its causes. */
    @JvmStatic
    fun analyze(t: Throwable): Set<String> =
        generateSequence(t) { it.cause }
            .flatMap { it.stackTrace.asSequence() }
            .map { it.className }
            .toSet()
}
