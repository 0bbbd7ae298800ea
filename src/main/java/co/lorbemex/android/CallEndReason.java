/*
 * Lists the ways a call can end, each with a string code and an integer error code; fromCode turns
 * a string code back into its constant.
 */
package co.lorbemex.android;

public enum CallEndReason {
    Nothing("nothing", 0),
    Unknown("unknown", 10001),
    Expired("expired", 11001),
    EndUserCanceled("canceled", 20001),
    EndUserRejected("rejected", 20002),
    EndUserAbandoned("abandoned", 20003),
    EndUserInMenuAbandoned("in_menu_abandoned", 20004),
    EndUserBusy("busy", 21001),
    EndUserWrongNumber("wrong_number", 21002),
    EndUserNoAnswer("no_answer", 21003),
    EndUserNotificationFailed("noti_failed", 22001),
    VoipTwilioError("voip_twilio_error", 41001),
    VoipTokboxError("voip_tokbox_error", 42001),
    VoipInvalidToken("voip_invalid_token", 43001),
    VoipConnectionGeneral("voip_conn_general", 44001),
    VoipConnectionTimeout("voip_conn_timeout", 44002),
    VoipConnectionSignal("voip_conn_signal", 44003);

    public final String code;
    /**
     * Stored as given; nothing in the enum looks constants up by this number.
     */
    public final int errorCode;

    CallEndReason(String code, int errorCode) {
        this.code = code;
        this.errorCode = errorCode;
    }

    /**
     * Linear, case-sensitive scan over all constants; an unknown or null code returns null rather
     * than Unknown, so callers must check.
     */
    public static CallEndReason fromCode(String code) {
        for (CallEndReason endReason : CallEndReason.values()) {
            if (endReason.getCode().equals(code)) {
                return endReason;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
