/*
 * Final Channel subtype for chat that adds no fields or behavior.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

public final class ChatChannel extends Channel {
}
