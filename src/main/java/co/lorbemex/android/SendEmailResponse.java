/*
 * Send-email reply mapped from JSON by field annotations; attachment_count is held as a String,
 * not a number.
 */
package co.lorbemex.android;

public class SendEmailResponse {
    @JsonFieldName("type")
    public String type;

    @JsonFieldName("id")
    public int id;

    @JsonFieldName("status")
    public String status;

    @JsonFieldName("fail_reason")
    public String failReason;

    @JsonFieldName("attachment_count")
    public String attachmentCount;

}
