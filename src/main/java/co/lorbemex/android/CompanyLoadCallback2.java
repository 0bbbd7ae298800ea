/*
 * Applies loaded company settings to a call menu presenter. The email enhancement and PSTN
 * fallback flags and the remaining settings are applied first, and then the settings are stored
 * and passed to the view. Errors are ignored.
 */
package co.lorbemex.android;

public class CompanyLoadCallback2 implements UseCase.UseCaseCallback {
    public final CallMenuPresenter owner;

    public CompanyLoadCallback2(CallMenuPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        CompanySettings settings = ((GetCompany.Response) result).company;
        CallMenuPresenter.setEmailEnhancement(owner, settings.isEmailEnhancementEnabled);
        CallMenuPresenter.setPstnFallback(owner, settings.isPstnFallbackEnabled);
        CallMenuPresenter.applyCompanySettings(owner, settings);
        owner.companySettings = settings;
        owner.view.setCompany(settings);
    }

    @Override
    public void onError() {
    }
}
