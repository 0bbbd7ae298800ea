/*
 * Copies company settings from a GetCompany response onto a MenuPresenter2: the company is cached
 * and two flags are taken from it, while an error clears the cached company.
 */
package co.lorbemex.android;

public final class CompanyCallback implements UseCase.UseCaseCallback<GetCompany.Response> {

    public final MenuPresenter2 owner;

    @Override
    public void onSuccess(GetCompany.Response response) {
        // A null response throws before any presenter field changes; a null company would throw on
        // the flag reads below.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        MenuPresenter2 menuPresenter = this.owner;
        CompanySettings company = response.company;

        menuPresenter.cachedCompany = company;
        menuPresenter.isRecordingAllowed = company.isEmailEnhancementEnabled;
        menuPresenter.useFallbackNumber = company.isPstnFallbackEnabled;
    }

    @Override
    public void onError() {
        owner.cachedCompany = null;
    }

    public CompanyCallback(MenuPresenter2 menuPresenter) {
        this.owner = menuPresenter;
    }
}
