package co.lorbemex.android;

import java.util.List;

/**
 * A call session (GET/PATCH calls/{id}); status is the CallStatus wire string and type the CallType
 * api value. The one call model: callers that named it Call use this class.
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

    @JsonFieldName("voip_provider")
    public String voipProvider;

    @JsonFieldName("participants")
    public List<AgentParticipant> participants;

    /** Seconds between wait announcements; 0 or less means the caller's default. */
    @JsonFieldName("announcement_interval")
    public int announcementInterval;

    /** Seconds the end user has waited so far, as the server counts it. */
    @JsonFieldName("wait_time")
    public int waitTime;

    /** Why the end user was sent to voicemail; null for a call with an agent. */
    @JsonFieldName("voicemail_reason")
    public String voicemailReason;

    @Override
    public String getUrlPath() {
        return "calls";
    }

    /** The provider named by voip_provider; null for none or an unknown key. */
    public VoipProvider getProvider() {
        return VoipProvider.fromKey(voipProvider);
    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean isVoicemail() {
        return voicemailReason != null;
    }

    public boolean isActive() {
        CallStatus callStatus = CallStatus.fromValue(status);
        return callStatus != null && callStatus.isActive();
    }

    public boolean isFinished() {
        CallStatus callStatus = CallStatus.fromValue(status);
        return callStatus != null && callStatus.isFinished();
    }

    /** An agent took the call: it is connecting to, switching between or talking with an agent. */
    public boolean isAnswered() {
        CallStatus callStatus = CallStatus.fromValue(status);
        return callStatus != null && callStatus.isOngoing();
    }

    /** The name shown for the call: its agent's name, or "" without one. */
    public String getDisplayText() {
        return agent != null && agent.name != null ? agent.name : "";
    }
}
