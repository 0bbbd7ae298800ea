/*
 * On a language change, reloads the selected menu in the new language and reports the result to a
 * MenuCallback2 built around the use case.
 */
package co.lorbemex.android;

public class SelectedMenuListener implements LanguageManager.LanguageListener {

    public final MenuUseCase2 menuRepository;
    public final MenuUseCase2.MenuParams menuSelection;

    public SelectedMenuListener(MenuUseCase2 menuRepository, MenuUseCase2.MenuParams menuSelection) {
        this.menuRepository = menuRepository;
        this.menuSelection = menuSelection;
    }

    @Override
    public void onLanguageChanged(String language) {
        MenuDataSource dataSource = menuRepository.menuRepository;
        String menuId = menuSelection.menuId;
        MenuCallback2 callback = new MenuCallback2(menuRepository);
        MenuDataSource repository = dataSource;
        // Maps the menu id in the selection to the stored selected menu; 0 means none is selected
        // and is reported as an error.
        int selectedMenuId = repository.dataSource.getSelectedMenuId(menuId);
        if (selectedMenuId == 0) {
            callback.onError();
        } else if (repository.isCacheValid) {
            repository.loadMenu(selectedMenuId, language, menuId, callback);
        } else {
            repository.dataSource.loadMenu(language, menuId,
                    new MenuLoadCallback(repository, selectedMenuId, callback, language, menuId));
        }
    }

}
