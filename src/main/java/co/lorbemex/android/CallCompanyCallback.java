package co.lorbemex.android;

/**
 * The company's settings for the in-call screen: with the e-mail enhancement on, an e-mail
 * deflection opens the SDK's e-mail form instead of the device's mail app.
 */
public class CallCompanyCallback implements UseCase.UseCaseCallback<GetCompany.Response> {
    public final CallPresenter2 presenter;

    public CallCompanyCallback(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetCompany.Response response) {
        presenter.isEmailDeflection = response.company != null && response.company.isEmailEnhancementEnabled;
    }

    @Override
    public void onError() {
        Logger.warning("Failed to load the company for the call");
    }
}
