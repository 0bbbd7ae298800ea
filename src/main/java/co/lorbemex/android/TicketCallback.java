/*
 * Stores the end user's phone number on PhoneNumberPresenter and marks end-user data as loaded;
 * the presenter also tracks whether company data has loaded.
 */
package co.lorbemex.android;

import kotlin.jvm.internal.Intrinsics;

public final class TicketCallback implements UseCase.UseCaseCallback<GetPhoneNumber.ResponseValue> {

    public final PhoneNumberPresenter owner;

    public TicketCallback(PhoneNumberPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        // On error no number is set, and formatting starts only if the company data has already
        // arrived.
        owner.isEndUserLoaded = true;
        if (owner.isCompanyLoaded) {
            owner.formatPhoneNumber();
        }
    }

    @Override
    public void onSuccess(GetPhoneNumber.ResponseValue response) {
        Intrinsics.checkNotNullParameter(response, "response");

        owner.parsedPhoneNumber = response.phoneNumber;
        owner.isEndUserLoaded = true;
        // On success, PhoneNumberPresenter.onDataLoaded makes the check for whether both loads are
        // done.
        PhoneNumberPresenter.onDataLoaded(owner);
    }
}
