package co.lorbemex.android;

/**
 * When cached company data loads, copies the company's email-enhancement setting into the
 * presenter's permissionGranted flag. A null response or null company leaves the flag unchanged,
 * and an error is only logged.
 */
public final class CompanyDataCallback implements UseCase.UseCaseCallback {

    public final SmartActionsPresenter companyState;

    public CompanyDataCallback(SmartActionsPresenter companyState) {
        this.companyState = companyState;
    }

    @Override
    public void onSuccess(Object response) {
        GetCompany.Response data = (GetCompany.Response) response;
        if (data != null) {
            CompanySettings settings = data.company;
            if (settings != null) {
                companyState.permissionGranted = settings.isEmailEnhancementEnabled;
            }
        }
    }

    @Override
    public void onError() {
        Logger.warning("Couldn't get cached company data");
    }
}
