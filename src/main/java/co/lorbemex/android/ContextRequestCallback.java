package co.lorbemex.android;

/**
 * On success the menu id is stored before informInAppIvrCall runs, so it is already in place for
 * that call.
 */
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
        ChatView3 chatView3 = owner.view;
        String string = owner.context.getString(R.string.ujet_error_request);
        chatView3.showConfirmDialog(null, string, null);
    }
}
