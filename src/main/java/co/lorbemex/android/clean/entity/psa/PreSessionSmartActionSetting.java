package co.lorbemex.android.clean.entity.psa;

import co.lorbemex.android.JsonFieldName;

/**
 * A menu's pre-session smart actions (verification, photo, video, text): for each, whether it is
 * offered and the title and description shown for it.
 */
public class PreSessionSmartActionSetting {

    public static class ActionSetting {
        @JsonFieldName("enabled")
        public Boolean enabled;

        @JsonFieldName("title")
        public String title;

        @JsonFieldName("description")
        public String description;
    }

    @JsonFieldName("verification")
    public ActionSetting verification;

    @JsonFieldName("photo")
    public ActionSetting photo;

    @JsonFieldName("video")
    public ActionSetting video;

    @JsonFieldName("text")
    public ActionSetting text;
}
