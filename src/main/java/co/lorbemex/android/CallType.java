package co.lorbemex.android;

/**
 * Type of a call. The api value is what the server sends in call_type; pushes name the type by its
 * class name (for example "ScheduledCall"). The one call type: callers that named it CallType2 use
 * this enum.
 */
public enum CallType {
    Instant("app_instant_call"),
    Scheduled("app_scheduled_call"),
    InAppIvrCall("in_app_ivr_call"),
    Incoming("incoming_call");

    /**
     * Value sent to the API for this call type; each constant has its own string.
     */
    public final String apiValue;

    CallType(String apiValue) {
        this.apiValue = apiValue;
    }

    /** The type with this api value; null for null or an unknown value. */
    public static CallType fromValue(String value) {
        for (CallType type : values()) {
            if (type.apiValue.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /** The type a push names, as "Scheduled" or "ScheduledCall"; null for null or an unknown name. */
    public static CallType fromString(String name) {
        for (CallType type : values()) {
            if (type.name().equals(name) || (type.name() + "Call").equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** An in-app IVR call: the end user dialled it from the app. */
    public boolean isInApp() {
        return this == InAppIvrCall;
    }

    /** A call the end user started now, as opposed to one the agent side places (scheduled, incoming). */
    public boolean isLive() {
        return this == Instant || this == InAppIvrCall;
    }
}
