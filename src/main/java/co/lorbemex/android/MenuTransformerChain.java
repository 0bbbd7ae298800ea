/*
 * Applies a list of menu filters in order, each one receiving the previous filter's output. An
 * empty list returns the input array unchanged.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;

public class MenuTransformerChain implements MenuFilter {
    public final ArrayList<MenuFilter> transformers;

    public MenuTransformerChain(ArrayList<MenuFilter> transformers) {
        this.transformers = transformers;
    }

    @Override
    public Menu[] filter(Menu[] menus) {
        for (MenuFilter transformer : transformers) {
            menus = transformer.filter(menus);
        }
        return menus;
    }
}
