package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * Channel with call-related settings. The boxed Boolean flags may be null, and the getters return
 * them unchanged.
 */
public final class ChannelConfig extends Channel {
    @JsonKey("schedule_deflection_type")
    public String deflectionType;
    @JsonKey("phone_number")
    public String phoneNumber;
    @JsonKey("voicemail_reason")
    public String voicemailReason;
    @JsonKey("recording_option")
    public String recordingOption;
    @JsonKey("voicemail_enabled")
    public Boolean voicemailEnabled;
    @JsonKey("schedule_enabled")
    public Boolean isScheduleEnabled;
    @JsonKey("instant_enabled")
    public Boolean isInstantEnabled;

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final boolean hasPhoneNumber() {
        String str = this.phoneNumber;
        // Null and empty both count as no phone number.
        return !(str == null || str.length() == 0);
    }

    public final String getVoicemailReason() {
        return this.voicemailReason;
    }

    public final boolean hasVoicemailReason() {
        String str = this.voicemailReason;
        // Null and empty both count as no voicemail reason.
        return !(str == null || str.length() == 0);
    }

    public final Boolean getScheduleEnabled() {
        return this.isScheduleEnabled;
    }

    public final Boolean getInstantEnabled() {
        return this.isInstantEnabled;
    }
}
