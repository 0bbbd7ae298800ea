/*
 * Holds the top-level menus and the dap flag read from the JSON response.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class MenuRoot {
    @JsonFieldName("menus")
    public Menu[] menus;

    @JsonFieldName("dap")
    public boolean isDirectAccess;

    @Keep
    public MenuRoot() {
    }

    public MenuRoot(Menu[] menus, boolean isDirectAccess) {
        this.menus = menus;
        this.isDirectAccess = isDirectAccess;
    }

    /**
     * Returns a new empty array when menus is null, leaving the field unchanged.
     */
    public Menu[] getMenus() {
        return menus == null ? new Menu[0] : menus;
    }
}
