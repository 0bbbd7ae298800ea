package co.lorbemex.android;

/**
 * Status of a call as the server sends it (value is the wire string), in the order a call goes
 * through them.
 */
public enum CallStatus {
    Scheduled("scheduled"),
    Queued("queued"),
    Assigned("assigned"),
    Connecting("connecting"),
    Switching("switching"),
    Connected("connected"),
    CallAccepted("call_accepted"),
    CallDeclined("call_declined"),
    Finished("finished"),
    Failed("failed");

    public final String value;

    CallStatus(String value) {
        this.value = value;
    }

    /** The status with this wire value; null for null or an unknown value. */
    public static CallStatus fromValue(String value) {
        for (CallStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }

    public int getRank() {
        return ordinal();
    }

    /** Not yet connected to an agent: scheduled, queued or assigned. */
    public boolean isWaiting() {
        return this == Scheduled || this == Queued || this == Assigned;
    }

    /** Connecting to, switching between or talking with an agent. */
    public boolean isOngoing() {
        return this == Connecting || this == Switching || this == Connected || this == CallAccepted;
    }

    public boolean isActive() {
        return isWaiting() || isOngoing();
    }

    public boolean isCancellable() {
        return isWaiting();
    }

    public boolean isFinished() {
        return this == Finished || this == Failed || this == CallDeclined;
    }

    public boolean isTerminal() {
        return isFinished();
    }
}
