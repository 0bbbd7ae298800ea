package co.lorbemex.android;

/**
 * Claims of the SDK auth token (the decoded middle segment of the JWT from auth/token).
 */
public class AuthPayload {
    @JsonFieldName("end_user_id")
    public Integer endUserId;

    @JsonFieldName("subdomain")
    public String subdomain;

    @JsonFieldName("device_id")
    public String deviceId;
}
