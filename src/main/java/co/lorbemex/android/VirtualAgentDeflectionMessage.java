/*
 * Conversation item for a virtual agent deflection. It passes the text, quick reply buttons and
 * agent sender straight to ConversationItem and adds no state of its own.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;

public final class VirtualAgentDeflectionMessage extends ConversationItem {
  public VirtualAgentDeflectionMessage(final int id, final @NonNull String sid,
      final @NonNull Date timestamp, final String message,
      final @NonNull List<? extends QuickReplyButton> quickReplyButtons,
      final VirtualAgent agentSender, final long updatedAt) {

    super(id, sid, timestamp, message, quickReplyButtons, agentSender, updatedAt);
  }
}
