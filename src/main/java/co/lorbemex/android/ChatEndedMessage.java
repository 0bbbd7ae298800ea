/*
 * A chat message that marks the end of a chat, carrying a fromAgent flag and the text to show.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public final class ChatEndedMessage extends ChatMessage {

  public final boolean fromAgent;

  @NonNull
  public final String message;

  /**
   * Takes sid and updatedAt as well and hands them to ChatMessage; the shorter constructor below
   * passes only id and timestamp.
   */
  public ChatEndedMessage(final int id, final @NonNull String sid, final @NonNull Date timestamp,
      final boolean fromAgent, final @NonNull String message, final long updatedAt) {

    super(id, sid, timestamp, updatedAt);

    this.fromAgent = fromAgent;
    this.message = message;
  }

  /**
   * Leaves sid and updatedAt to whatever ChatMessage(id, timestamp) sets.
   */
  public ChatEndedMessage(final int id, final @NonNull Date timestamp, final boolean fromAgent,
      final @NonNull String message) {

    super(id, timestamp);

    this.fromAgent = fromAgent;
    this.message = message;
  }
}
