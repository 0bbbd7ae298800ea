package co.lorbemex.android;

public final class CompanyCallback implements UseCase.UseCaseCallback {

    public final MenuPresenter owner;

    @Override
    public void onSuccess(Object o) {
        GetCompany.Response response = (GetCompany.Response) o;
        b30.r_2.f(response, "response");
        MenuPresenter menuPresenter = this.owner;
        CompanySettings company = response.company;

        // The company is cached, and isRecordingAllowed is set from isEmailEnhancementEnabled.
        menuPresenter.cachedCompany = company;
        menuPresenter.isRecordingAllowed = company.isEmailEnhancementEnabled;
        menuPresenter.useFallbackNumber = company.isPstnFallbackEnabled;
    }

    @Override
    public void onError() {
        // An error clears the cached company, but both flags keep their previous values.
        owner.cachedCompany = null;
    }

    public CompanyCallback(MenuPresenter menuPresenter) {
        this.owner = menuPresenter;
    }
}
