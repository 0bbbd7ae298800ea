package co.lorbemex.android;

/**
 * Each field is mapped by its dotted JSON key.
 */
public class LocalizedStrings {
    @JsonKey("call.connecting")
    public StringEntry connecting;

    @JsonKey("call.record_a_call")
    public StringEntry recording;

    @JsonKey("call.holding")
    public StringEntry holding;

    @JsonKey("after_hours.header")
    public StringEntry afterHoursHeader;

    @JsonKey("after_hours.message")
    public StringEntry afterHoursMessage;

    @JsonKey("pre_session_smart_action.header.description")
    public StringEntry psaDescription;
    @JsonKey("pre_session_smart_action.header.title")
    public StringEntry psaTitle;

    /**
     * One localized message with a type, text and audio URL; nothing here requires any of them to
     * be set.
     */
    public static class StringEntry {
        @JsonKey("type")
        public String type;
        @JsonKey("text")
        public String text;
        @JsonKey("audio_url")
        public String audioUrl;
    }
}
