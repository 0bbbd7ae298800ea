package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public final class MenuStateAction extends b30.t_2 implements a30.l_2 {
    public final MenuChannelHandler presenter;

    public MenuStateAction(MenuChannelHandler presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override // a30.l_2
    public Object invoke(Object obj) {
        applyMenuState((GetMenus.ConfigResult) obj);
        return m20.a0_2.a;
    }

    public final void applyMenuState(GetMenus.ConfigResult configResult) {
        MenuChannelHandler menuChannelHandler = this.presenter;
        b30.r_2.e(configResult, "it");
        boolean canCallDirectly = false;
        if (configResult.success) {
            Menu[] menuArr = configResult.menus;
            canCallDirectly = false;
            if (menuArr != null) {
                Menu firstMenu = n20.l_2.H(menuArr, 0);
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
