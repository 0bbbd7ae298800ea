/*
 * Holds an optional message, whose nested Message type carries enabled and customized flags plus a
 * header and text string; message stays null when the JSON lacks it.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class AfterHoursMenuSetting {

    @JsonFieldName("message")
    public Message message;

    @Keep
    public AfterHoursMenuSetting() { }

    public static class Message {

        @JsonFieldName("enabled")
        public boolean isEnabled;

        @JsonFieldName("customized")
        public boolean isCustomized;

        @JsonFieldName("header")
        public String header;

        @JsonFieldName("text")
        public String text;

        @Keep
        public Message() {

        }
    }
}
