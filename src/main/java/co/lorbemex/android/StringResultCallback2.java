/*
 * Forwards a string result to the SubmitFormHandler's use-case callback. Success is wrapped in a
 * SubmitResult, and errors are passed straight on.
 */
package co.lorbemex.android;

public class StringResultCallback2 implements ResultCallback<String> {

    public final SubmitFormHandler owner;

    public StringResultCallback2(SubmitFormHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.useCaseCallback.onSuccess(new SubmitFormHandler.SubmitResult(result));
    }

    @Override
    public void onError() {
        owner.useCaseCallback.onError();
    }
}
