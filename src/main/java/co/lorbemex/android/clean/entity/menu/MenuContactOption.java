/*
 * Describes a contact target as an option kind plus a data string; each check compares option with
 * a fixed lowercase word and is false when option is null.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class MenuContactOption {
    @JsonFieldName("option")
    public String option;

    @JsonFieldName("data")
    public String data;

    @Keep
    public MenuContactOption() { }

    public boolean isMessage() {
        return "message".equals(option);
    }

    public boolean isPhone() {
        return "phone".equals(option);
    }

    public boolean isUrl() {
        return "url".equals(option);
    }

    public boolean isVoicemail() {
        return "voicemail".equals(option);
    }
}
