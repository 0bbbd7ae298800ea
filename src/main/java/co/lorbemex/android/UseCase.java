/*
 * Base for use cases. Subclasses implement execute for typed request values, and the fields hold
 * the current request and the callback that gets a typed response or an error.
 */
package co.lorbemex.android;

public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    public Q requestValues;

    public UseCaseCallback<P> useCaseCallback;

    public abstract void execute(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data received from a request.
     */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {

        void onSuccess(R response);

        void onError();

    }

}
