/*
 * Handles the end-user lookup result for PhoneNumberPresenter.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

import org.jetbrains.annotations.NotNull;

public final class EndUserPhoneCallback implements UseCase.UseCaseCallback<EndUserResponses.EndUserResult> {
  public final PhoneNumberPresenter owner;

  public EndUserPhoneCallback(final PhoneNumberPresenter presenter) {
    this.owner = presenter;
  }

  @Override public void onSuccess(
      @NotNull final EndUserResponses.EndUserResult response) {

    final EndUser endUser = response.getEndUser();
    // On success the saved phone number is stored, and the next step is left to onDataLoaded.
    this.owner.savedPhoneNumber = endUser.phoneNumber;
    this.owner.isCompanyLoaded = true;

    PhoneNumberPresenter.onDataLoaded(this.owner);
  }

  @Override public void onError() {
    // The flag is set even on failure. formatPhoneNumber runs here only if isEndUserLoaded is
    // already true.
    this.owner.isCompanyLoaded = true;

    if (this.owner.isEndUserLoaded) {
      this.owner.formatPhoneNumber();
    }
  }
}
