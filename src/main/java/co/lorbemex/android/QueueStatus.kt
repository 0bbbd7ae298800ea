package co.lorbemex.android

/**
 * The status of the queue.
 */
enum class QueueStatus
/**
 * Create instance.
 *
 * @param status the status
 */
private constructor(val status: String) {
    // Each constant's status is the lowercase wire string, which can differ from its name. For
    // example, VaAssigned maps to "va_assigned".
    Queued("queued"),

    Assigned("assigned"),

    Dismissed("dismissed"),

    Finished("finished"),

    Canceled("canceled"),

    Failed("failed"),

    VaAssigned("va_assigned"),

    VaDismissed("va_dismissed");

    companion object
}
