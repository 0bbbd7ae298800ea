package co.lorbemex.android;

/**
 * Stores the second result in the holder, then asks it to notify the callback if both parts are
 * ready.
 */
public class LoadCallback implements UseCase.UseCaseCallback {

    public final DualResultHolder owner;
    public final DualResultHolder.ReadyCallback callback;

    public LoadCallback(DualResultHolder owner, DualResultHolder.ReadyCallback callback) {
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
        // On error no result is stored, but the second part is still marked ready before
        // notifying.
        DualResultHolder.setSecondReady(owner, true);
        DualResultHolder.notifyIfReady(owner, callback);
    }
}
