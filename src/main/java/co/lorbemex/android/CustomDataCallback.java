package co.lorbemex.android;

/**
 * Receives the custom data the host signed for the in-app IVR call and hands it to CallPresenter.
 */
public final class CustomDataCallback implements UjetTokenCallback {
    public final CallPresenter owner;

    public CustomDataCallback(CallPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onToken(String token) {
        CallPresenter.onCustomDataReady(owner, token);
    }

    @Override
    public void onError() {
        if (owner.view.isVisible()) {
            owner.view.showConfirmDialog(null, owner.context.getString(R.string.ujet_error_request), null);
        }
    }
}
