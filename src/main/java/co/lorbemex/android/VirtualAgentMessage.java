/*
 * A chat message from a virtual agent. Its preview text starts as the agent's name, or null if
 * there is no agent. getAgent returns the virtual agent, so code that asks for an Agent receives
 * it.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public class VirtualAgentMessage extends ChatMessage {

    public final VirtualAgent virtualAgent;
    public String previewText;
    public final String displayName;

    public VirtualAgentMessage(int id, String sid, Date createdAt, String displayName, VirtualAgent virtualAgent, long localId) {
        super(id, sid, createdAt, localId);

        this.displayName = displayName;
        this.virtualAgent = virtualAgent;
        // previewText stays writable, so it can be changed after construction.
        this.previewText = virtualAgent != null ? virtualAgent.name : null;
    }

    @Override
    public Agent getAgent() {
        return getVirtualAgent();
    }

    public VirtualAgent getVirtualAgent() {
        return virtualAgent;
    }
}
