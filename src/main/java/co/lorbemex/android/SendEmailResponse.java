package co.lorbemex.android;

/**
 * Body of the send-email response, mapped from JSON.
 */
public class SendEmailResponse {
    @JsonName("type")
    public String type;

    @JsonName("id")
    public int id;

    @JsonName("status")
    public String status;

    @JsonName("fail_reason")
    public String failReason;

    /**
     * attachment_count is kept as a String, not a number.
     */
    @JsonName("attachment_count")
    public String attachmentCount;

}
