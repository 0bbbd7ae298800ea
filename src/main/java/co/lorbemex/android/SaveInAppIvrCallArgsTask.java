/*
 * Use case that stores the given in-app IVR call arguments in the local repository, reports
 * success, then logs the call id and link flag.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.data.LocalRepository;

public class SaveInAppIvrCallArgsTask extends UseCase {
    public final LocalRepository repository;

    public static final class SaveInAppIvrCallArgsResult implements UseCase.ResponseValue {

    }

    public static final class SaveInAppIvrCallArgsRequest implements UseCase.RequestValues {

        public final InAppIvrCallArgs args;

        public SaveInAppIvrCallArgsRequest(InAppIvrCallArgs args) {
            this.args = args;
        }
    }

    public SaveInAppIvrCallArgsTask(LocalRepository repository) {
        this.repository = repository;
    }

    @Override
    public void execute(UseCase.RequestValues requestValues) {
        SaveInAppIvrCallArgsRequest request = (SaveInAppIvrCallArgsRequest) requestValues;
        this.repository.inAppIvrStore.setArgs(request.args);
        this.useCaseCallback.onSuccess(new SaveInAppIvrCallArgsResult());

        // This runs after the success callback and reads request.args, so null args throw here
        // only after success has been reported.
        Logger.debug("SaveInAppIvrCallArgs callId: %d, startFromLink: %s", request.args.callId, request.args.isStartedFromLink);
    }
}
