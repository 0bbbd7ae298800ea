/*
 * Adapts a menu fetch result to MenuUseCase2's callback: success casts the data to Menu and wraps
 * it in MenuResult, and errors pass straight through.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuCallback2 implements ResultCallback {

    public final MenuUseCase2 useCase;

    public MenuCallback2(MenuUseCase2 useCase) {
        this.useCase = useCase;
    }

    @Override
    public void onSuccess(Object data) {
        Menu menu = (Menu) data;
        useCase.useCaseCallback.onSuccess(new MenuUseCase2.MenuResult(menu));
    }

    @Override
    public void onError() {
        useCase.useCaseCallback.onError();
    }
}
