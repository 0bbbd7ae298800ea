/*
 * On a successful menu load, enables smart actions on the presenter and sets isUnlockRequired for
 * the loaded menu.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public final class MenuLoadCallback2 extends ResponseCallback {
    public final CallPresenter2 presenter;

    public MenuLoadCallback2(CallPresenter2 presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        MenuUseCase2.MenuResult response = (MenuUseCase2.MenuResult) result;
        presenter.isSmartActionEnabled = true;

        boolean isUnlockRequired = false;
        // Only a menu with a single channel can require unlocking
        Menu menu = response.menu;
        // Example: one enabled channel with showSingleChannel false gives true. A null menu or two
        // or more enabled channels give false, overwriting any earlier value.
        if (menu != null && menu.getChannels().collectEnabledChannels().size() == 1) {
            UjetConfiguration config = UjetConfiguration.instance;
            isUnlockRequired = !config.showSingleChannel;
        }
        presenter.isUnlockRequired = isUnlockRequired;
    }
}
