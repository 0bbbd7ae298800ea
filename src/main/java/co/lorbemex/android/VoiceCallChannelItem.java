/*
 * Menu channel entry for a voice call, built from either a regular voice channel or an instant
 * one. A regular channel is enabled only when it has a phone number and keeps that number as
 * voiceCallId. An instant channel is always enabled and has no voiceCallId.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

public final class VoiceCallChannelItem extends Channel {

    public final String voiceCallId;

    public VoiceCallChannelItem(ChannelConfig voiceCallChannel) {
        super(voiceCallChannel);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(voiceCallChannel, "voiceCallChannel");
        setEnabled(voiceCallChannel.hasPhoneNumber());
        this.voiceCallId = voiceCallChannel.getPhoneNumber();
    }

    public VoiceCallChannelItem(InstantVoiceCallChannel instantCallChannel) {
        super(instantCallChannel);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(instantCallChannel, "instantCallChannel");
        setEnabled(true);
        this.voiceCallId = null;
    }
}
