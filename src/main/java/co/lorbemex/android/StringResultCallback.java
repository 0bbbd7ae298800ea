/*
 * Adapts a string result to the owner's use-case callback. The returned string becomes the sid of
 * an event message response, and errors pass straight through.
 */
package co.lorbemex.android;

public class StringResultCallback implements ResultCallback {

    public final EventMessage owner;

    public StringResultCallback(EventMessage owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        String sid = (String) result;
        owner.useCaseCallback.onSuccess(new EventMessage.EventMessageResponse(sid));
    }

    @Override
    public void onError() {
        owner.useCaseCallback.onError();
    }
}
