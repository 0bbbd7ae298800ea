/*
 * On success records the looked-up id as the presenter's menuId, then starts the in-app IVR call;
 * on error shows a confirm dialog with the generic request error text.
 */
package co.lorbemex.android;

public final class ContextRequestCallback implements UseCase.UseCaseCallback {
    public final CallPresenter owner;

    public ContextRequestCallback(CallPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        owner.menuId = ((IdLookupUseCase.IdResult) response).value;
        owner.informInAppIvrCall();
    }

    @Override
    public void onError() {
        owner.view.showConfirmDialog(null, owner.context.getString(R.string.ujet_error_request), null);
    }
}
