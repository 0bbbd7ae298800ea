/*
 * Receives the second of two use-case results for a DualResultHolder. Success stores the result in
 * owner.second, and error marks the second side ready with no value. Either path then asks the
 * holder to notify the listener if it is ready.
 */
package co.lorbemex.android;

public class DualResultSecondCallback implements UseCase.UseCaseCallback {

    public final DualResultHolder owner;
    public final DualResultHolder.ReadyListener callback;

    public DualResultSecondCallback(DualResultHolder owner, DualResultHolder.ReadyListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        UseCase.ResponseValue result = (UseCase.ResponseValue) o;
        {
            owner.second = result;
            DualResultHolder.notifyIfReady(owner, callback);
        }
    }

    @Override
    public void onError() {
        DualResultHolder.setSecondReady(owner, true);
        DualResultHolder.notifyIfReady(owner, callback);
    }
}
