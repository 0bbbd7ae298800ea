/*
 * Stores the company settings from a GetCompany response on the ConfigPresenter and pushes its
 * email enhancement and PSTN fallback flags; an error clears the stored settings to null.
 */
package co.lorbemex.android;

public class ConfigLoadCallback implements UseCase.UseCaseCallback {
    public final ConfigPresenter owner;

    public ConfigLoadCallback(ConfigPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        GetCompany.Response responseBody = (GetCompany.Response) response;

        owner.companySettings = responseBody.company;

        // Both flags are read from the field just assigned, so that assignment must come first.
        ConfigPresenter.setEmailEnhancement(owner, owner.companySettings.isEmailEnhancementEnabled);
        ConfigPresenter.setPstnFallback(owner, owner.companySettings.isPstnFallbackEnabled);
    }

    @Override
    public void onError() {
        owner.companySettings = null;
    }
}
