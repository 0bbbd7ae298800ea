/*
 * Use case that clears the stored in-app IVR session and then reports success to its callback
 * within the same call.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

public class ClearSessionTask extends UseCase {

    public final LocalRepository repository;

    public static final class ClearSessionResult implements UseCase.ResponseValue {
    }

    public static final class ClearSessionRequest implements UseCase.RequestValues {
    }

    public ClearSessionTask(LocalRepository repository) {
        this.repository = repository;
    }

    @Override
    public void execute(UseCase.RequestValues requestValues) {
        // The request must be a ClearSessionRequest, else the cast throws before anything is
        // cleared.
        ClearSessionRequest request = (ClearSessionRequest) requestValues;
        this.repository.inAppIvrStore.clear();
        this.useCaseCallback.onSuccess(new ClearSessionResult());
    }
}
