package co.lorbemex.android;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * A menu's video call channel, as the menu's channels JSON gives it.
 */
public final class VideoCallChannel extends Channel {

    @Keep
    public VideoCallChannel() {
    }
}
