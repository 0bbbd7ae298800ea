/*
 * Applies only the company's action-tracking flag to the reporter's send setting. Errors are
 * ignored, and the email enhancement setting is left unchanged.
 */
package co.lorbemex.android;

public class TrackingOnlyCallback implements UseCase.UseCaseCallback {
    public final DeflectionEventReporter presenter;

    public TrackingOnlyCallback(DeflectionEventReporter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        GetCompany.Response response = (GetCompany.Response) obj;
        DeflectionEventReporter.setSendEnabled(this.presenter, response.company.isActionTrackingEnabled);
    }

    @Override
    public void onError() {
    }
}
