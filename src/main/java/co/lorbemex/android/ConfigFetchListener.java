/*
 * Supplies the phone number to a CallPresenter: the company's number on success and the configured
 * default on error. Both paths set hasPhoneNumber and then call requestPayloadAndSubmit, so
 * submission goes ahead either way.
 */
package co.lorbemex.android;

public final class ConfigFetchListener implements UseCase.UseCaseCallback {

    public final CallPresenter owner;

    public ConfigFetchListener(CallPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object value) {
        GetCompany.Response response = (GetCompany.Response) value;
        owner.phoneNumber = response.company.phoneNumber;
        owner.hasPhoneNumber = true;
        owner.requestPayloadAndSubmit();
    }

    @Override
    public void onError() {
        owner.phoneNumber = UjetConfiguration.instance.phoneNumber;
        owner.hasPhoneNumber = true;
        owner.requestPayloadAndSubmit();
    }
}
