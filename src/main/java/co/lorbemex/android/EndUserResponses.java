/*
 * execute runs synchronously. It reads the stored JSON string from the end-user store's
 * preferences and parses it with the store's codec into an EndUser. It then answers through
 * useCaseCallback with exactly one of onSuccess or onError.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

/**
 * Reads the end user that SaveEndUserUseCase keeps as JSON under "end_user". With none saved, the
 * callback gets onError.
 */
public class EndUserResponses extends UseCase<EndUserResponses.RequestValues, EndUserResponses.EndUserResult> {

    public final EndUserStore endUserStore;

    public EndUserResponses(EndUserStore endUserStore) {
        this.endUserStore = endUserStore;
    }

    @Override
    public void execute(RequestValues requestValues) {
        // The store must be a PreferenceStore; any other EndUserStore fails here with a
        // ClassCastException.
        PreferenceStore preferences = (PreferenceStore) endUserStore;
        // A missing key yields null, which is handed straight to parseJson.
        String json = preferences.preferences.getString("end_user", null);
        EndUser endUser = preferences.codec.parseJson(json, EndUser.class);
        if (endUser == null) {
            useCaseCallback.onError();
        } else {
            useCaseCallback.onSuccess(new EndUserResult(endUser));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class EndUserResult implements UseCase.ResponseValue {
        private final EndUser endUser;

        public EndUserResult(EndUser endUser) {
            this.endUser = endUser;
        }

        public EndUser getEndUser() {
            return endUser;
        }
    }
}
