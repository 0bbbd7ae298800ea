/*
 * Handles the reply to a call-deflection request for one menu. A 200 reply with a body goes to the
 * in-call view together with menuId; anything else is only logged.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.CallDeflection;

/**
 * The channels a long-waiting caller may move to (GET calls/{id}/deflections): offered on the
 * in-call screen while it is visible.
 */
public class DeflectionCallback implements HttpCallback<CallDeflection> {
    public final CallPresenter2 presenter;
    public final int menuId;

    public DeflectionCallback(CallPresenter2 presenter, int menuId) {
        this.presenter = presenter;
        this.menuId = menuId;
    }

    @Override
    public void onResponse(HttpRequest request, ApiResponse<CallDeflection> response) {
        CallDeflection deflection = response.body;
        // A non-200 code or an empty body ends here with a warning, so the view never gets a null
        // deflection.
        if (response.code != 200 || deflection == null) {
            Logger.warning("No call deflection: %d", response.code);
            return;
        }
        if (presenter.view.isVisible()) {
            presenter.view.showCallDeflection(menuId, deflection);
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable throwable) {
        Logger.warning(throwable, "Failed to get call deflection");
    }
}
