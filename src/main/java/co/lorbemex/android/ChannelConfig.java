/*
 * Channel subclass that holds call channel settings read from JSON under the JsonFieldName keys.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

public final class ChannelConfig extends Channel {
    @JsonFieldName("schedule_deflection_type")
    public String deflectionType;
    @JsonFieldName("phone_number")
    public String phoneNumber;
    @JsonFieldName("voicemail_reason")
    public String voicemailReason;
    @JsonFieldName("recording_option")
    public String recordingOption;
    /**
     * These three flags are boxed Booleans and stay null when their key is absent, so callers of
     * the getters must handle null as well as true and false.
     */
    @JsonFieldName("voicemail_enabled")
    public Boolean voicemailEnabled;
    @JsonFieldName("schedule_enabled")
    public Boolean isScheduleEnabled;
    @JsonFieldName("instant_enabled")
    public Boolean isInstantEnabled;

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * True only for a non-null, non-empty number; a number made only of spaces still counts as
     * present.
     */
    public final boolean hasPhoneNumber() {
        String phoneNumber = this.phoneNumber;
        return !(phoneNumber == null || phoneNumber.length() == 0);
    }

    public final String getVoicemailReason() {
        return this.voicemailReason;
    }

    /**
     * Uses the same rule as hasPhoneNumber, applied to the voicemail reason.
     */
    public final boolean hasVoicemailReason() {
        String voicemailReason = this.voicemailReason;
        return !(voicemailReason == null || voicemailReason.length() == 0);
    }

    public final Boolean getScheduleEnabled() {
        return this.isScheduleEnabled;
    }

    public final Boolean getInstantEnabled() {
        return this.isInstantEnabled;
    }
}
