/*
 * Saves a phone number as JSON under the "phone_number" key of the storage's shared preferences.
 * With forceUpdate it always overwrites. Otherwise it parses the stored value and writes the new
 * number only when nothing usable is stored. In both branches it then posts an empty Response to
 * the use case callback, with no failure path.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.device.PhoneNumber;

public class PhoneNumberSaveUseCase extends UseCase {

    public final SessionMarker storage;

    public PhoneNumberSaveUseCase(SessionMarker storage) {
        this.storage = storage;
    }

    @Override
    public void execute(UseCase.RequestValues values) {
        Params requestValues = (Params) values;
        if (requestValues.forceUpdate) {
            // Requires a LanguagePreferences, or the casts throw
            // ClassCastException.
            LanguagePreferences preferencesStorage = (LanguagePreferences) storage;
            String json = preferencesStorage.serializer.toJson(requestValues.phoneNumber, PhoneNumber.class);
            // apply() writes asynchronously, so the success callback below can run before the
            // value reaches disk.
            preferencesStorage.preferences.edit().putString("phone_number", json).apply();
        } else {
            LanguagePreferences preferencesStorage = (LanguagePreferences) storage;
            String storedJson = preferencesStorage.preferences.getString("phone_number", null);
            PhoneNumber phoneNumber = preferencesStorage.serializer.fromJson(storedJson, PhoneNumber.class);
            // A null parse result or an incomplete stored number counts as missing. A complete
            // saved number is kept even when the new one differs.
            if (phoneNumber == null || !phoneNumber.isComplete()) {
                LanguagePreferences targetStorage = (LanguagePreferences) storage;
                String json = targetStorage.serializer.toJson(requestValues.phoneNumber, PhoneNumber.class);
                targetStorage.preferences.edit().putString("phone_number", json).apply();
            }
        }

        useCaseCallback.onSuccess(new Response());
    }

    public static final class Params implements UseCase.RequestValues {
        public final PhoneNumber phoneNumber;
        public final boolean forceUpdate;

        public Params(PhoneNumber phoneNumber, boolean forceUpdate) {
            this.phoneNumber = phoneNumber;
            this.forceUpdate = forceUpdate;
        }
    }

    public static final class Response implements UseCase.ResponseValue {

    }

}
