package co.lorbemex.android;

/**
 * A menu's virtual-agent settings for a chat (GET menus/{menuId}/virtual_agent_settings).
 */
public class ChatConfig {
    @JsonFieldName("allow_skip_virtual_agent")
    public boolean allowSkipVirtualAgent;
}
