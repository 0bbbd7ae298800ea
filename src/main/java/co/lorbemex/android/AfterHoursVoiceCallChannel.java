package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * The voicemail entry of a menu's voice channel, offered when the channel names a voicemail
 * reason.
 */
public final class AfterHoursVoiceCallChannel extends Channel {

    public final String voicemailReason;

    public AfterHoursVoiceCallChannel(ChannelConfig voiceCallChannel) {
        super(voiceCallChannel);
        this.setEnabled(voiceCallChannel.hasVoicemailReason());
        this.voicemailReason = voiceCallChannel.getVoicemailReason();
    }
}
