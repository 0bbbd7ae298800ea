/*
 * Represents one node of a menu tree parsed from JSON, with children, channels, deflection
 * settings, a redirect option and a list of setting entries. Several getters return empty values
 * in place of null arrays and objects, so callers can walk the tree without null checks. The SDK
 * and after-hours settings are found by scanning the settings entries and cached in transient
 * fields; once cached, later changes to settings are not reflected.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;

import co.lorbemex.android.ChannelConfig;
import co.lorbemex.android.DeflectionSetting;
import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;

public class Menu {
    @JsonFieldName("id")
    public int id;
    @JsonFieldName("parent_id")
    public int parentId;
    @JsonFieldName("position")
    public int position;
    @JsonFieldName("hidden")
    public boolean hidden;
    @JsonFieldName("key")
    public String key;
    @JsonFieldName("name")
    public String name;
    @JsonFieldName("children")
    public Menu[] children;
    @JsonFieldName("channels")
    public Channels channels;
    @JsonFieldName("deflection_from")
    public DeflectionSetting[] deflectionToQueueSettings;
    @JsonFieldName("redirection_extra")
    public MenuContactOption redirect;
    @JsonFieldName("settings")
    public MenuSetting[] settings;

    /**
     * Cached result of getAfterHoursSetting, not mapped to any JSON key.
     */
    private transient AfterHoursMenuSetting afterHoursSetting;

    private transient SdkMenuSetting sdkSetting;

    @Keep
    public Menu() { }

    /**
     * Treats a null children array the same as an empty one.
     */
    public boolean isLeaf() {
        return children == null || children.length == 0;
    }

    public Menu[] getChildren() {
        // Returns a new empty array instead of null without storing it, so children itself stays
        // null.
        return children == null ? new Menu[0] : children;
    }

    public void setChildren(Menu[] children) {
        this.children = children;
        for (Menu menu : children) {
            if (menu.getDeflectionToQueueSettings() != null) {
                menu.deflectionToQueueSettings = menu.getDeflectionToQueueSettings();
            }
        }
    }

    public DeflectionSetting[] getDeflectionToQueueSettings() {
        return deflectionToQueueSettings == null ? null : deflectionToQueueSettings;
    }

    /**
     * Creates and stores an empty Channels on first use, so later calls return the same instance.
     */
    public Channels getChannels() {
        if (channels == null) channels = new Channels();
        return channels;
    }

    public String getVoiceRecordingOption() {
        final ChannelConfig voiceChannel = getChannels().voiceCallChannel;
        // Null when the menu has no voice call channel.
        return voiceChannel != null ? voiceChannel.recordingOption : null;
    }

    public SdkMenuSetting getSdkSetting() {
        if (sdkSetting != null) {
            return sdkSetting;
        }

        // Takes the first entry that has an SDK setting and stops there.
        for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
            if (setting.sdkMenuSetting != null) {
                sdkSetting = setting.sdkMenuSetting;
                break;
            }
        }

        if (sdkSetting == null) {
            // Falls back to a default instance, which is cached like a found one.
            sdkSetting = new SdkMenuSetting();
        }

        return sdkSetting;
    }

    public AfterHoursMenuSetting getAfterHoursSetting() {
        if (afterHoursSetting != null) {
            return afterHoursSetting;
        }

        // No break here, so the last entry with an after-hours setting wins; if entries A and B
        // both carry one, B is used.
        for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
            if (setting.afterHoursMenuSetting != null) {
                afterHoursSetting = setting.afterHoursMenuSetting;
            }
        }

        if (afterHoursSetting == null) {
            afterHoursSetting = new AfterHoursMenuSetting();
        }

        return afterHoursSetting;
    }
}
