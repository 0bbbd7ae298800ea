package co.lorbemex.android;

public enum CallType {
    Instant("app_instant_call"),
    Scheduled("app_scheduled_call"),
    InAppIvrCall("in_app_ivr_call");

    /**
     * Value sent to the API for this call type; each constant has its own string.
     */
    public final String apiValue;

    CallType(String apiValue) {
        this.apiValue = apiValue;
    }
}
