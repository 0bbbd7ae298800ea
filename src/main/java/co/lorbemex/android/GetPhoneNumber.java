/*
 * Reads the saved phone number through the session store, decodes it from JSON and answers through
 * the use case callback with either the number or an error.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.device.PhoneNumber;

/**
 * Reads the end user's phone number saved on the device (the "phone_number" entry that
 * PhoneNumberSaveUseCase writes). With none saved, the callback gets onError.
 */
public class GetPhoneNumber extends UseCase<GetPhoneNumber.RequestValues, GetPhoneNumber.ResponseValue> {

    public final SessionMarker storage;

    public GetPhoneNumber(SessionMarker storage) {
        this.storage = storage;
    }

    @Override
    public void execute(RequestValues requestValues) {
        // The store must be a LanguagePreferences, whose preferences and serializer are read
        // directly; any other SessionMarker throws ClassCastException here.
        LanguagePreferences preferences = (LanguagePreferences) storage;
        String json = preferences.preferences.getString("phone_number", null);
        PhoneNumber phoneNumber = preferences.serializer.fromJson(json, PhoneNumber.class);
        // A null decode result, whatever its cause, ends in onError, so callers never get a
        // ResponseValue holding null.
        if (phoneNumber == null) {
            useCaseCallback.onError();
        } else {
            useCaseCallback.onSuccess(new ResponseValue(phoneNumber));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        public final PhoneNumber phoneNumber;

        public ResponseValue(PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
