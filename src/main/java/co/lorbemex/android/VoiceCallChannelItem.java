package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

public final class VoiceCallChannelItem extends Channel {

    public final String voiceCallId;

    public VoiceCallChannelItem(ChannelConfig voiceCallChannel) {
        super(voiceCallChannel);
        b30.r_2.f(voiceCallChannel, "voiceCallChannel");
        // A configured channel is enabled only when it has a phone number; without one,
        // voiceCallId is whatever getPhoneNumber returns.
        setEnabled(voiceCallChannel.hasPhoneNumber());
        this.voiceCallId = voiceCallChannel.getPhoneNumber();
    }

    public VoiceCallChannelItem(InstantVoiceCallChannel instantCallChannel) {
        super(instantCallChannel);
        b30.r_2.f(instantCallChannel, "instantCallChannel");
        // Instant calls are always enabled and carry no number, so voiceCallId stays null.
        setEnabled(true);
        this.voiceCallId = null;
    }
}
