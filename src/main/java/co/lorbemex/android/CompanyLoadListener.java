/*
 * Callback for the menu load. Success hands the loaded menu's channels to onMenuLoaded, and
 * failure marks the owner unavailable through PhoneNumberPresenter.setAvailable.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

public class CompanyLoadListener implements UseCase.UseCaseCallback {
    public final PhoneNumberPresenter owner;

    public CompanyLoadListener(PhoneNumberPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(@Nullable Object value) {
        MenuUseCase2.MenuResult result = (MenuUseCase2.MenuResult) value;
        this.owner.onMenuLoaded(result.menu.getChannels());
    }


    @Override
    public void onError() {
        PhoneNumberPresenter.setAvailable(this.owner, false);
    }
}
