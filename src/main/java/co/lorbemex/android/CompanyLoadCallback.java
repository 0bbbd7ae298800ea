/*
 * Receives a loaded company for a FAQ presenter, stores it on the presenter and in its local
 * repository, then opens the FAQ when shouldShowFaq holds or the view is inactive, else shows
 * content at page 0.
 */
package co.lorbemex.android;

public class CompanyLoadCallback implements UseCase.UseCaseCallback {

    public final FaqPresenter presenter;

    public CompanyLoadCallback(FaqPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        GetCompany.Response result = (GetCompany.Response) obj;

        CompanySettings companyInfo = result.company;
        presenter.companyInfo = companyInfo;
        presenter.localRepository.setCompany(companyInfo);

        if (FaqPresenter.shouldShowFaq(presenter) || !presenter.view.isActive()) {
            presenter.openFaq();
        } else {
            presenter.view.showContent();
            presenter.view.showPage(0);
        }
    }

    /**
     * Failures are ignored.
     */
    @Override
    public void onError() {

    }
}
