/*
 * Delivers the first of two results into a DualResultHolder. On success the response is stored as
 * first; on error first is left unset and setFirstReady(true) is called instead. Both paths then
 * call notifyIfReady with the listener.
 */
package co.lorbemex.android;

public class DualResultFirstCallback implements UseCase.UseCaseCallback {

    public final DualResultHolder repository;
    public final DualResultHolder.ReadyListener callback;

    public DualResultFirstCallback(DualResultHolder repository, DualResultHolder.ReadyListener callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        UseCase.ResponseValue value = (UseCase.ResponseValue) response;
        repository.first = value;
        DualResultHolder.notifyIfReady(repository, callback);
    }

    @Override
    public void onError() {
        DualResultHolder.setFirstReady(repository, true);
        DualResultHolder.notifyIfReady(repository, callback);
    }
}
