/*
 * Forwards the direct-access flag from a menu-config result to the CallMenuPresenter, and treats
 * any error as direct access disabled.
 */
package co.lorbemex.android;

public class SettingsCheckCallback implements UseCase.UseCaseCallback {

    public final CallMenuPresenter presenter;

    public SettingsCheckCallback(CallMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast is unchecked, so a result of any other type throws ClassCastException.
        GetMenus.ConfigResult response = (GetMenus.ConfigResult) o;
        CallMenuPresenter.onDirectAccessChecked(this.presenter, response.dapEnabled);
    }

    @Override
    public void onError() {
        CallMenuPresenter.onDirectAccessChecked(this.presenter, false);
    }
}
