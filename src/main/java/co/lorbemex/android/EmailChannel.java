package co.lorbemex.android;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * A menu's e-mail channel, as the menu's channels JSON gives it.
 */
public final class EmailChannel extends Channel {

    /** The support address; without one the channel shows an error (MenuChannelHandler). */
    @JsonFieldName("email")
    public String email;

    /** The kind of e-mail support, passed on as the e-mail's source. */
    @JsonFieldName("support_type")
    public String supportType;

    /** Shown above the e-mail form (EmailFragment.showInstructionMessage). */
    @JsonFieldName("instruction_message")
    public String instructionMessage;

    @Keep
    public EmailChannel() {
    }
}
