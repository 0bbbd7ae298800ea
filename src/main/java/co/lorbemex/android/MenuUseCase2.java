/*
 * Menu use case whose execute only registers a SelectedMenuListener with the LanguageManager,
 * giving it this use case and the requested menu id; execute returns nothing itself. MenuCallback2
 * wraps a fetched Menu in MenuResult for this use case's callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuUseCase2 extends UseCase {

    public final MenuDataSource menuRepository;
    public final LanguageManager executor;

    public MenuUseCase2(MenuDataSource menuRepository,
                        LanguageManager executor
    ) {
        this.menuRepository = menuRepository;
        this.executor = executor;
    }

    @Override
    public void execute(RequestValues requestValues) {
        // The request must be a MenuParams; any other type throws ClassCastException.
        MenuParams params = (MenuParams) requestValues;
        executor.setListener(new SelectedMenuListener(this, params));
    }

    public static final class MenuParams implements RequestValues {
        public final String menuId;

        public MenuParams(String menuId) {
            this.menuId = menuId;
        }
    }

    public static final class MenuResult implements ResponseValue {

        public final Menu menu;

        public MenuResult(Menu menu) {
            this.menu = menu;
        }

    }
}
