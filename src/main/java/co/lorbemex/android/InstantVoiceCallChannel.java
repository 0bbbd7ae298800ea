package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.Objects;

/**
 * The instant (call now) entry of a menu's voice channel.
 */
public final class InstantVoiceCallChannel extends Channel {

    public InstantVoiceCallChannel(ChannelConfig voiceCallChannel) {
        super(voiceCallChannel);
        // Enabled only when instant calls are exactly TRUE; null or FALSE leave it disabled.
        this.setEnabled(Objects.equals(voiceCallChannel.isInstantEnabled, Boolean.TRUE));
    }
}
