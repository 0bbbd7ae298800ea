package co.lorbemex.android;

/**
 * The incoming scheduled call as the server has it now, for ScheduledCallPresenter: a call that is
 * no longer there closes the screen.
 */
public final class ScheduledCallStatusCallback implements HttpCallback<Call2> {
    public final ScheduledCallPresenter presenter;

    public ScheduledCallStatusCallback(ScheduledCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(HttpRequest request, ApiResponse<Call2> response) {
        Call2 call = response.body;
        if (response.code == 200 && call != null) {
            presenter.onCallStatusChanged(call);
        } else {
            Logger.warning("Call %d doesn't exists", presenter.callId);
            presenter.hideIncomingCall();
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable throwable) {
        Logger.warning(throwable, "Can't get call %d", presenter.callId);
    }
}
