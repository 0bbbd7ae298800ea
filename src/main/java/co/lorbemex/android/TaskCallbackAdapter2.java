package co.lorbemex.android;

/**
 * Adapts use-case results to function objects: success passes the response on, and error calls the
 * no-argument action.
 */
public final class TaskCallbackAdapter2 implements UseCase.UseCaseCallback {
    public final a30.l_2 onSuccessAction;
    public final a30.a_2 onErrorAction;

    public TaskCallbackAdapter2(a30.l_2 onSuccessAction, a30.a_2 onErrorAction) {
        this.onSuccessAction = onSuccessAction;
        this.onErrorAction = onErrorAction;
    }

    @Override
    public void onSuccess(Object obj) {
        UseCase.ResponseValue responseValue = (UseCase.ResponseValue) obj;
        b30.r_2.f(responseValue, "response");
        this.onSuccessAction.invoke(responseValue);
    }

    @Override
    public void onError() {
        this.onErrorAction.invoke();
    }
}
