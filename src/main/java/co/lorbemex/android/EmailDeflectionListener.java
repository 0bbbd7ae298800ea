package co.lorbemex.android;

public final class EmailDeflectionListener<R, R2> implements DualResultHolder.ReadyListener {
    public final CallPresenter2 presenter;

    public EmailDeflectionListener(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * result must be a GetCompany.Response and result2 a MenuPathUseCase.MenuPathResponse. The event is
     * logged even when the view is detached; the deflection is shown only while attached.
     */
    @Override
    public void onResult(Object result, boolean isData, Object result2, boolean isData2) {
        GetCompany.Response response = (GetCompany.Response) result;
        MenuPathUseCase.MenuPathResponse response2 = (MenuPathUseCase.MenuPathResponse) result2;
        presenter.callServiceInteractor.logEvent("deflection to email");
        CompanySettings company = response.company;
        String menuPath = response2.path;
        if (presenter.view.isFragmentAttached()) {
            presenter.view.sendEmail(company.supportEmail, menuPath);
        }
    }
}
