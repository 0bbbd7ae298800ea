/*
 * Applies fetched company settings to the call menu presenter, stores them in the local
 * repository, and opens the FAQ when it is available and no company id is cached. A failed fetch
 * closes the screen if it is still active.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;

public class CompanySettingsCallback implements UseCase.UseCaseCallback {
    public final CallMenuPresenter screen;

    @Override
    public void onSuccess(Object result) {
        GetCompany.Response response = (GetCompany.Response) result;
        CompanySettings company = response.company;
        // These setters run before the company field is assigned, so the presenter gets the flags
        // first.
        CallMenuPresenter.setEmailEnhancementEnabled(this.screen, company.isEmailEnhancementEnabled);
        CallMenuPresenter.setPstnFallbackEnabled(this.screen, company.isPstnFallbackEnabled);
        CallMenuPresenter.applyCompany(this.screen, company);
        this.screen.company = company;
        this.screen.localRepository.setCompany(company);

        boolean shouldNavigate = false;
        CompanySettings companyReadonly = this.screen.company;
        if (companyReadonly != null) {
            FaqSetting faqSetting = companyReadonly.faqSetting;
            // The FAQ qualifies only when the setting exists, reports itself available, and the
            // context's cachedCompanyId is null or empty.
            if (faqSetting != null && faqSetting.isAvailable() && TextUtils.isEmpty(this.screen.ujetContext.cachedCompanyId)) {
                shouldNavigate = true;
            }
        }

        // The view must also be active; setFaqShown then records that the FAQ was opened.
        if (shouldNavigate && this.screen.view.isViewActive()) {
            this.screen.view.showFaq();
            CallMenuPresenter.setFaqShown(this.screen, true);
        }
    }

    @Override
    public void onError() {
        if (this.screen.view.isViewActive()) {
            this.screen.view.finish();
        }
    }

    public CompanySettingsCallback(CallMenuPresenter presenter) {
        this.screen = presenter;
    }
}
