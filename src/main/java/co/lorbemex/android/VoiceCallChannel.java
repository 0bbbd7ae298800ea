/*
 * Voice channel built from a channel config, with a label for the call option.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.Objects;

/**
 * Model class for voice channel.
 */
public final class VoiceCallChannel extends Channel {
    public final String label;

    public VoiceCallChannel(ChannelConfig voiceCallChannel,
                            String callLabel) {
        super(voiceCallChannel);

        this.label = callLabel;
        // Enabled only when the schedule flag is exactly TRUE, so a null flag counts as disabled.
        this.setEnabled(Objects.equals(voiceCallChannel.getScheduleEnabled(), Boolean.TRUE));
    }
}
