/*
 * Applies the company's action-tracking and email-enhancement flags to the reporter.
 */
package co.lorbemex.android;

public class TrackingSettingsCallback implements UseCase.UseCaseCallback {
    public final DeflectionEventReporter presenter;

    public TrackingSettingsCallback(DeflectionEventReporter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        GetCompany.Response response = (GetCompany.Response) obj;
        DeflectionEventReporter.setSendEnabled(this.presenter, response.company.isActionTrackingEnabled);
        DeflectionEventReporter.setEmailEnhancementEnabled(this.presenter, response.company.isEmailEnhancementEnabled);
    }

    @Override
    public void onError() {
        DeflectionEventReporter presenter = this.presenter;
        // On error the company is requested once more with GetCompanyParams(true); that retry only
        // updates the send setting and ignores its own error.
        presenter.taskRunner.executeWithCallback(presenter.presenceSource, new GetCompany.GetCompanyParams(true), new TrackingOnlyCallback(presenter));
    }
}
