/*
 * Serializes the request's end user to JSON and writes it to shared preferences under "end_user".
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

public class SaveEndUserUseCase extends UseCase<SaveEndUserUseCase.SaveEndUserRequest, UseCase.ResponseValue> {

    public EndUserStore endUserStore;

    public SaveEndUserUseCase(EndUserStore endUserStore) {
        this.endUserStore = endUserStore;
    }

    @Override
    public void execute(SaveEndUserRequest requestValues) {
        EndUser endUser = requestValues.endUser;
        // The store must be a PreferenceStore whose codec is a JsonSerializer, or these
        // casts throw.
        PreferenceStore preferences = (PreferenceStore) endUserStore;
        String json = ((JsonSerializer) preferences.codec).toJson(endUser, EndUser.class);
        // apply commits in memory and writes to disk asynchronously, so execute returns before the
        // write finishes. No callback is invoked on either success or failure.
        preferences.preferences.edit().putString("end_user", json).apply();
    }

    public static final class SaveEndUserRequest implements RequestValues {

        public EndUser endUser;

        public SaveEndUserRequest(EndUser endUser) {
            this.endUser = endUser;
        }

    }

}
