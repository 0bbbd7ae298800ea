package co.lorbemex.android;

/**
 * A call session (GET/PATCH calls/{id}); status is the CallStatus wire string.
 */
public class Call2 extends SessionInfo {
    @JsonFieldName("status")
    public String status;

    @JsonFieldName("call_type")
    public String type;

    @JsonFieldName("scheduled_at")
    public String scheduledAt;

    @JsonFieldName("fail_reason")
    public String failReason;

    @Override
    public String getUrlPath() {
        return "calls";
    }
}
