package co.lorbemex.android.clean.entity.psa;

import co.lorbemex.android.JsonFieldName;

/**
 * A menu's pre-session smart actions (verification, photo, video, text): for each, whether it is
 * offered and the title and description shown for it.
 */
public class PreSessionSmartActionSetting {

    /** Whether the end user may skip the smart actions. */
    @JsonFieldName("skip_enabled")
    public Boolean skipEnabled;

    /**
     * Whether the smart actions run before this channel of the menu: the channel asks for them and
     * at least one action is offered.
     */
    public boolean isHandledFor(co.lorbemex.android.clean.entity.menu.Menu menu,
                                co.lorbemex.android.clean.entity.menu.channel.Channel channel) {
        return channel.isPsaEnabled() && (isOffered(verification) || isOffered(photo) || isOffered(video)
                || isOffered(text));
    }

    /** This setting where the smart actions run before the channel (isHandledFor), else null. */
    public PreSessionSmartActionSetting resolve(co.lorbemex.android.clean.entity.menu.Menu menu,
                                                co.lorbemex.android.clean.entity.menu.channel.Channel channel) {
        return channel != null && isHandledFor(menu, channel) ? this : null;
    }

    private static boolean isOffered(ActionSetting setting) {
        return setting != null && Boolean.TRUE.equals(setting.enabled);
    }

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
