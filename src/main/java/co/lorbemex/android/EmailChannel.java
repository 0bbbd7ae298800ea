package co.lorbemex.android;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * A menu's e-mail channel, as the menu's channels JSON gives it.
 */
public final class EmailChannel extends Channel {

    @Keep
    public EmailChannel() {
    }
}
