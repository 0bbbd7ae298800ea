package co.lorbemex.android;

/**
 * Closes the incoming scheduled-call screen once the canceled call's menu is stored as the
 * selected one (ScheduledCallPresenter.cancelScheduledCall).
 */
public final class CallRecordUpdateCallback implements UseCase.UseCaseCallback<RecordUpdateHandler.RecordUpdateResult> {
    public final ScheduledCallPresenter presenter;

    public CallRecordUpdateCallback(ScheduledCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RecordUpdateHandler.RecordUpdateResult response) {
        presenter.hideIncomingCall();
    }

    @Override
    public void onError() {
        presenter.hideIncomingCall();
    }
}
