/*
 * Takes an array of menus and returns the array the implementation chooses to keep.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public interface MenuFilter {
    Menu[] filter(Menu[] menus);
}
