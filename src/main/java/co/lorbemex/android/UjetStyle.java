/*
 * Resolves colors, dimensions, a typeface and drawables for the UI from two styled attribute
 * arrays, one light and one dark. The dark array is used only when the configuration enables dark
 * mode and the system is in night mode. Most getters either read an attribute from the active
 * array with a resource value as fallback, or choose between a light and a dark resource color.
 * The mode is rechecked on every call rather than cached, so results follow night-mode changes
 * without rebuilding the style.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import java.lang.ref.WeakReference;

public class UjetStyle {

    public final UjetConfiguration config;
    public final TypedArray lightAttributes;
    public final TypedArray darkAttributes;

    public static WeakReference<UjetStyle> instance;
    public Context context;

    public UjetStyle(Context context, UjetConfiguration config, TypedArray lightAttributes, TypedArray darkAttributes) {
        // Keeping the application context means a long-lived style never holds an activity alive.
        this.context = context.getApplicationContext();
        this.config = config;
        this.lightAttributes = lightAttributes;
        this.darkAttributes = darkAttributes;
    }

    public boolean isDarkMode() {
        // Only the night bits of uiMode are kept. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both count as light.
        int current = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return config.darkModeEnabled && current == Configuration.UI_MODE_NIGHT_YES;
    }

    public final TypedArray getActiveTypedArray() {
        return isDarkMode() ? darkAttributes : lightAttributes;
    }

    /**
     * Looks up a style named after the default theme plus a suffix, e.g. "app:style/Base" with
     * suffix "Dark" becomes "app:style/Base.Dark". getIdentifier returns 0 when no such style
     * exists, and the default theme id is then returned.
     */
    public static int getStyleResourceId(Context context, String suffix, UjetConfiguration config) {
        int defaultTheme = config.defaultThemeId;
        String resourceName = context
            .getResources()
            .getResourceName(defaultTheme);
        int themeId = context.getResources().getIdentifier(String.format("%s.%s", resourceName, suffix), "style", context.getPackageName());

        return themeId != 0 ? themeId : defaultTheme;
    }

    public float getButtonRadius() {
        // Both the attribute and the fallback resource are returned in pixels by getDimension.
        return getActiveTypedArray().getDimension(R.styleable.UjetAttrs_ujet_buttonRadius, context.getResources().getDimension(R.dimen.ujet_button_radius));
    }

    public int getPrimaryColor() {
        return getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorPrimary, ColorResolver.getColor(context, R.color.ujet_primary));
    }

    public int getPrimaryColorForMode() {
        // In dark mode this reads the dark array directly, with a dark border color as fallback.
        // In light mode it delegates to getPrimaryColor, whose fallback differs.
        return isDarkMode() ? darkAttributes.getColor(R.styleable.UjetAttrs_ujet_colorPrimary, ColorResolver.getColor(context, R.color.ujet_channel_border_color_dark))
                : getPrimaryColor();
    }

    public int getChannelIconColor() {
        // Ignores both attribute arrays, so only the mode chooses the color. The same holds for
        // the other getters that pick between two resource colors.
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_channel_icon_color_dark) : ColorResolver.getColor(context, R.color.ujet_text_secondary_light);
    }

    public Typeface getTypeface() {
        // getString returns null for an unset attribute, and that null goes to loadTypeface as is.
        return ColorResolver.loadTypeface(context, getActiveTypedArray().getString(R.styleable.UjetAttrs_ujet_typeFace), null);
    }

    public int getPrimaryDarkColor() {
        return getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorPrimaryDark, ColorResolver.getColor(context, R.color.ujet_primary_dark));
    }

    public int getPrimaryTextColor() {
        // No style attribute can change this color, and the country list uses it for its text.
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_text_primary_dark) : ColorResolver.getColor(context, R.color.ujet_text_primary_light);
    }

    public int getSecondaryTextColor() {
        // Reads ujet_colorText from the active array, but its fallback is the light secondary
        // color in both modes.
        return getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorText, ColorResolver.getColor(context, R.color.ujet_text_secondary_light));
    }

    public int getSecondaryTextColorForMode() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_text_secondary_dark) : ColorResolver.getColor(context, R.color.ujet_text_secondary_light);
    }

    public int getDisabledTextColor() {
        // getDisabledTextColor and getDisabledMaskTextColor differ only in light mode. In dark
        // mode both return the tertiary dark color.
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_text_tertiary_dark) : ColorResolver.getColor(context, R.color.ujet_disabled_text);
    }

    public int getDisabledMaskTextColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_text_tertiary_dark) : ColorResolver.getColor(context, R.color.ujet_disabled_text_mask);
    }

    /** The app's icon, shown on the SDK's notifications. */
    public Drawable getIcon() {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public Drawable getDefaultAvatar() {
        Drawable drawable = null;
        try {
            // An unset attribute gives null, and a caught NotFoundException also leaves null, so
            // callers must handle a missing avatar.
            drawable = getActiveTypedArray().getDrawable(R.styleable.UjetAttrs_ujet_defaultAvatar);
        } catch (Resources.NotFoundException e) {
            // Ignore if not available
        }

        return drawable;
    }

    public int getBackgroundColor() {
        // Dark mode returns the primary color itself. In light mode the fallback is the primary
        // color with alpha 25 of 255, about 10% opacity.
        return isDarkMode() ? getPrimaryColor() :
            getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorBackground, ColorUtils.setAlphaComponent(getPrimaryColor(), 25));
    }

    public int getBackgroundOverlayColor() {
        // The light fallback clears the primary color's alpha, then subtracts 0x78000000 with int
        // wraparound, which sets alpha to 0x88. Example: 0xFF336699 becomes 0x00336699, then
        // 0x88336699.
        return isDarkMode() ? getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorBackgroundDark, ColorResolver.getColor(context, R.color.ujet_background_overlay_color_dark)) :
            getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorBackground,
                (getPrimaryColor() & 0xffffff) - 0x78000000);
    }

    public int getWindowBackgroundColor() {
        return isDarkMode() ? getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorWindowBackgroundDark, ColorResolver.getColor(context, R.color.ujet_picker_background_color_dark)) :
            getActiveTypedArray()
                .getColor(R.styleable.UjetAttrs_ujet_colorWindowBackground,
                    ColorResolver.getColor(context, R.color.ujet_white));
    }

    public int getGrayColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_gray) : ColorResolver.getColor(context, R.color.ujet_gray_light);
    }

    public int getChatBackgroundColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_chat_message_background_dark) : ColorResolver.getColor(context, R.color.ujet_white);
    }

    public int getScreenBackgroundColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_background_color_dark) : ColorResolver.getColor(context, R.color.ujet_white);
    }

    public int getMessageBackgroundColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_chat_message_background_dark) : ColorResolver.getColor(context, R.color.ujet_chat_message_background);
    }

    public int getLocalMessageBackgroundColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_chat_local_message_background_dark) : ColorResolver.getColor(context, R.color.ujet_chat_local_message_background);
    }

    public int getRemoteVirtualAgentBorderColor() {
        return isDarkMode() ?
            ColorResolver.getColor(context, R.color.ujet_chat_remote_virtual_agent_message_border_dark) : getPrimaryColor();
    }

    public int getContrastColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_white) : ColorResolver.getColor(context, R.color.ujet_black);
    }

    /**
     * Resolves exactly as getWindowBackgroundColor does, reading the same window background
     * attributes and fallbacks.
     */
    public int getPickerBackgroundColor() {
        return isDarkMode() ? getActiveTypedArray().getColor(R.styleable.UjetAttrs_ujet_colorWindowBackgroundDark, ColorResolver.getColor(context, R.color.ujet_picker_background_color_dark)) :
            getActiveTypedArray()
                .getColor(R.styleable.UjetAttrs_ujet_colorWindowBackground,
                    ColorResolver.getColor(context, R.color.ujet_white));
    }

    public int getPickerSeparatorColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_picker_separator_color_dark) : ColorResolver.getColor(context, R.color.ujet_disabled);
    }

    public int getPickerDisabledColor() {
        return isDarkMode() ? ColorResolver.getColor(context, R.color.ujet_picker_disabled_color_dark) : ColorResolver.getColor(context, R.color.ujet_disabled);
    }
}
