/*
 * JSON model that pairs a menu id with integer chat and voice_call values.
 */
package co.lorbemex.android;

public class MenuCounters {
    @JsonFieldName("menu_id")
    public int menuId;
    @JsonFieldName("chat")
    public int chat;
    @JsonFieldName("voice_call")
    public int voiceCall;
}
