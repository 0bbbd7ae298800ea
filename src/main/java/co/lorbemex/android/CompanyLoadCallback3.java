/*
 * Receives the company-load result for a CompanyPresenter. On success it stores the company on the
 * presenter and in its repository, starts the chat task, and then updates the view only if the
 * view is visible. On error it shows a load error and closes a visible view. Only the error path
 * clears the presenter's loading state.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.LiteSdkSetting;

public class CompanyLoadCallback3 implements UseCase.UseCaseCallback {
    public final CompanyPresenter presenter;

    public CompanyLoadCallback3(final CompanyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError() {
        if (this.presenter.view.isVisible()) {
            this.presenter.view.showLoadError();
            // The screen closes only after the error has been shown.
            this.presenter.view.finish();
        }

        CompanyPresenter.updateLoadingState(this.presenter, false);
    }

    @Override
    public void onSuccess(final Object o) {
        final GetCompany.Response companyResult = (GetCompany.Response) o;
        this.presenter.company = companyResult.company;
        this.presenter.companyRepository.setCompany(companyResult.company);
        // The chat task starts before any visibility check, so it runs even when the view is
        // hidden.
        this.presenter.chatTask.executeWithCallback(this.presenter.requestValues,
                new ChatTask.ChatTaskOutput(),
                new UiChatTaskCallback(this.presenter));
        LiteSdkSetting settings = companyResult.company.liteSdkSetting;

        if (this.presenter.view.isVisible()) {
            this.presenter.view.onCompanyLoaded();
        }

        if (this.presenter.view.isVisible()) {
            this.presenter.view.setCompanyName(companyResult.company.name);
            // The language menu is enabled only with more than one enabled language: 2 languages
            // turn it on, 1 leaves it off.
            this.presenter.view.setLanguageMenuEnabled(companyResult.company.getEnabledLanguages().length > 1);
        }
    }
}
