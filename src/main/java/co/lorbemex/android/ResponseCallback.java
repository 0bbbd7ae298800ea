package co.lorbemex.android;

/**
 * A use-case callback that ignores the result; subclasses override what they need.
 */
public class ResponseCallback<R> implements UseCase.UseCaseCallback<R> {
    @Override
    public void onSuccess(R response) {
    }

    @Override
    public void onError() {
    }
}
