/*
 * JSON-mapped localized texts for call, after-hours and pre-session smart action screens, each
 * read from its dotted key.
 */
package co.lorbemex.android;

public class LocalizedStrings {
    @JsonFieldName("call.connecting")
    public StringEntry connecting;

    @JsonFieldName("call.record_a_call")
    public StringEntry recording;

    @JsonFieldName("call.holding")
    public StringEntry holding;

    @JsonFieldName("after_hours.header")
    public StringEntry afterHoursHeader;

    @JsonFieldName("after_hours.message")
    public StringEntry afterHoursMessage;

    @JsonFieldName("pre_session_smart_action.header.description")
    public StringEntry psaDescription;
    @JsonFieldName("pre_session_smart_action.header.title")
    public StringEntry psaTitle;

    /**
     * One localized entry: its type, its text and an audio URL, each mapped from its own JSON key.
     */
    public static class StringEntry {
        @JsonFieldName("type")
        public String type;
        @JsonFieldName("text")
        public String text;
        @JsonFieldName("audio_url")
        public String audioUrl;
    }
}
