/*
 * Handles the company lookup for a company presenter. On success it shows the company name while
 * the view is visible; success and failure then both mark the name as loaded and refresh the
 * presenter.
 */
package co.lorbemex.android;

public class NameUpdateCallback implements UseCase.UseCaseCallback {

    public final CompanyPresenter owner;

    public NameUpdateCallback(CompanyPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        GetCompany.Response response = (GetCompany.Response) result;
        CompanySettings companySettings = response.company;

        // The name is shown only while the view is visible, but the loaded flag and the refresh
        // below still run.
        if (owner.view.isVisible()) {
            owner.view.showCompanyName(companySettings.name);
        }
        CompanyPresenter.setNameLoaded(owner, true);
        CompanyPresenter.refresh(owner);
    }

    @Override
    public void onError() {
        // Marking the name as loaded even on failure lets the refresh go ahead without a name.
        CompanyPresenter.setNameLoaded(owner, true);
        CompanyPresenter.refresh(owner);
    }
}
