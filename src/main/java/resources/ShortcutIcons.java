/*
 * Holds three int icon identifiers set by the static block, so callers read them at runtime and
 * cannot use them as switch case labels.
 */
package resources;

public final class ShortcutIcons {

    // Not compile-time constants: assigned during class initialization.
    public final static int ic_shortcut_check_order;

    public final static int ic_shortcut_profile;

    public final static int ic_shortcut_search;

    static {
        ic_shortcut_check_order = 0x7f0e0003;
        ic_shortcut_profile = 0x7f0e0004;
        ic_shortcut_search = 0x7f0e0005;
    }

}
