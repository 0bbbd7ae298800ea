package co.lorbemex.android;

/**
 * Once the server knows about the in-app IVR call, CallPresenter opens the dialer; a failure shows
 * the request error.
 */
public final class InformCallback implements UseCase.UseCaseCallback {
    public final CallPresenter owner;

    public InformCallback(CallPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        owner.dialPhoneNumber();
    }

    @Override
    public void onError() {
        if (owner.view.isVisible()) {
            owner.view.showConfirmDialog(null, owner.context.getString(R.string.ujet_error_request), null);
        }
    }
}
