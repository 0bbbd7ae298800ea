package co.lorbemex.android.libs.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * What a Picker shows: its items, the one selected at start, and its colors.
 */
public class PickerSettings {

    public final List<String> items;
    public final int selectedIndex;
    public final int backgroundColor;
    public final int colorPrimary;

    public PickerSettings(PickerSettingsBuilder builder) {
        items = builder.items != null ? builder.items : new ArrayList<>();
        selectedIndex = builder.selectedIndex;
        backgroundColor = builder.backgroundColor;
        colorPrimary = builder.colorPrimary;
    }

    public static class PickerSettingsBuilder {
        public List<String> items;
        /** -1: none, the first item is centered. */
        public int selectedIndex = -1;
        /** 0 keeps the view's own background. */
        public int backgroundColor;
        /** Color of the centered item; 0 keeps the item style's color. */
        public int colorPrimary;
    }
}
