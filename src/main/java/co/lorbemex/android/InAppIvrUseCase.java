/*
 * Reports the in-app IVR call arguments held by its contract. execute ignores its request values
 * and calls success synchronously with the arguments wrapped in InAppIvrResult.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

public class InAppIvrUseCase extends UseCase {

    public final InAppIvrCallContract dependencies;

    public InAppIvrUseCase(InAppIvrCallContract dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void execute(RequestValues requestValues) {
        InAppIvrCallArgs callArgs = this.dependencies.getArgs();
        // useCaseCallback must be set before execute is called.
        useCaseCallback.onSuccess(new InAppIvrResult(callArgs));
    }

    public static final class InAppIvrParams implements RequestValues {
    }

    public static final class InAppIvrResult implements ResponseValue {
        public InAppIvrCallArgs args;

        public InAppIvrResult(InAppIvrCallArgs args) {
            this.args = args;
        }
    }
}
