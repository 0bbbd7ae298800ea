/*
 * Callback for a menus result that sets the presenter's pendingCallPermission flag from that
 * result.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public final class MenuStateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final MenuChannelHandler presenter;

    public MenuStateAction(MenuChannelHandler presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override // Function1
    public Object invoke(Object obj) {
        applyMenuState((GetMenus.ConfigResult) obj);
        return kotlin.Unit.INSTANCE;
    }

    public final void applyMenuState(GetMenus.ConfigResult configResult) {
        MenuChannelHandler menuChannelHandler = this.presenter;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(configResult, "it");
        // The flag is true only for a successful result whose menu array is non-null and whose
        // first menu exists and is a leaf. Menus [leaf, ...] give true; an empty array gives null
        // from getOrNull and so false; a failed result gives false whatever its menus.
        boolean canCallDirectly = false;
        if (configResult.success) {
            Menu[] menuArr = configResult.menus;
            canCallDirectly = false;
            if (menuArr != null) {
                Menu firstMenu = kotlin.collections.ArraysKt.getOrNull(menuArr, 0);
                boolean firstIsLeaf = false;
                if (firstMenu != null) {
                    boolean isLeaf = firstMenu.isLeaf();
                    firstIsLeaf = false;
                    if (isLeaf) {
                        firstIsLeaf = true;
                    }
                }
                canCallDirectly = firstIsLeaf;
            }
        }
        menuChannelHandler.pendingCallPermission = canCallDirectly;
    }
}
