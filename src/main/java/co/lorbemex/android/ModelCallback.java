/*
 * Receives a menu result for a CallMenuPresenter: success stores the menu and its children and
 * shows them; an error, only while the view is visible, hides loading and shows a load error.
 */
package co.lorbemex.android;

public class ModelCallback implements UseCase.UseCaseCallback {

    public final CallMenuPresenter owner;

    @Override
    public void onSuccess(Object o) {
        // The result must be a MenuUseCase.Response; children are read from the menu, so a null
        // menu throws here.
        MenuUseCase.Response response = (MenuUseCase.Response) o;
        owner.menu = response.menu;
        owner.children = owner.menu.getChildren();
        owner.showMenu();
    }

    @Override
    public void onError() {
        if (owner.view.isVisible()) {
            owner.view.hideLoading();
            owner.view.showLoadError();
        }
    }

    public ModelCallback(CallMenuPresenter callMenuPresenter) {
        this.owner = callMenuPresenter;
    }
}
