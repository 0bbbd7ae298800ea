package unnamed;

/**
 * Outcome of initialisation: success, failure, or event queued.
 */
public enum InitStatus {
    INIT_SUCCESS,
    INIT_FAILURE,
    EVENT_QUEUED
}
