/*
 * Adapts a use-case callback to two Kotlin functions. On success, the result is cast to a response
 * value, checked non-null and passed to onSuccessAction; on error, onErrorAction is called with no
 * arguments.
 */
package co.lorbemex.android;

public final class TaskCallbackAdapter2 implements UseCase.UseCaseCallback {
    public final kotlin.jvm.functions.Function1 onSuccessAction;
    public final kotlin.jvm.functions.Function0 onErrorAction;

    public TaskCallbackAdapter2(kotlin.jvm.functions.Function1 onSuccessAction, kotlin.jvm.functions.Function0 onErrorAction) {
        this.onSuccessAction = onSuccessAction;
        this.onErrorAction = onErrorAction;
    }

    @Override
    public void onSuccess(Object obj) {
        UseCase.ResponseValue responseValue = (UseCase.ResponseValue) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(responseValue, "response");
        this.onSuccessAction.invoke(responseValue);
    }

    @Override
    public void onError() {
        this.onErrorAction.invoke();
    }
}
