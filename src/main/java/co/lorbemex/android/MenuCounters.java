package co.lorbemex.android;

/**
 * Chat and voice call counts for one menu, keyed by menu_id.
 */
public class MenuCounters {
    @JsonKey("menu_id")
    public int menuId;
    @JsonKey("chat")
    public int chat;
    @JsonKey("voice_call")
    public int voiceCall;
}
