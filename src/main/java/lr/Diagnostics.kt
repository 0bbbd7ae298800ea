package lr

/**
 * A snapshot of the process's memory, attached to error reports.
 */
data class Diagnostics(val usedMemoryBytes: Long, val maxMemoryBytes: Long) {
    companion object {
        fun current(): Diagnostics {
            val runtime = Runtime.getRuntime()
            return Diagnostics(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory())
        }
    }
}
