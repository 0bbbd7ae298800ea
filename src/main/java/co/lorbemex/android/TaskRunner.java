/*
 * Runs use cases on one of two handlers: execute and executeWithCallback use executor, and
 * executeSerial uses secondaryExecutor. Each method stores the request values and a wrapping
 * callback on the use case itself, then posts a runnable that calls execute with those stored
 * values. The wrapper routes the result back through the same handler, with executeUseCase on
 * success or addCallback on error. Because values and callback live on the use case object,
 * starting the same use case again before its runnable runs replaces both for the earlier call.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TaskRunner {

    @Nullable
    public static TaskRunner instance;

    @NonNull public final UseCaseHandler executor;
    @NonNull public final UseCaseHandler secondaryExecutor;

    public TaskRunner(@NonNull UseCaseHandler executor, @NonNull UseCaseHandler secondaryExecutor) {
        this.executor = executor;
        this.secondaryExecutor = secondaryExecutor;
    }

    public <T extends UseCase.RequestValues,R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values) {
        useCase.requestValues = values;
        // With no caller callback, a fresh ResponseCallback receives the result.
        useCase.useCaseCallback = new PrimaryCallback<>(new ResponseCallback<R>(), this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.requestValues);
            }
        });
    }

    public <T extends UseCase.RequestValues,R extends UseCase.ResponseValue> void executeSerial(
            final UseCase<T, R> useCase,
            T values,
            UseCase.UseCaseCallback<R> callback) {
        useCase.requestValues = values;
        // A null callback falls back to a fresh ResponseCallback, as in execute.
        if (callback == null) {
            useCase.useCaseCallback = new SecondaryCallback<>(new ResponseCallback<R>(), this);
        } else {
            useCase.useCaseCallback = new SecondaryCallback<>(callback, this);
        }
        secondaryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.requestValues);
            }
        });
    }

    public <T extends UseCase.RequestValues,R extends UseCase.ResponseValue> void executeWithCallback(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.requestValues = values;
        if (callback == null) {
            useCase.useCaseCallback = new PrimaryCallback<>(new ResponseCallback<R>(), this);
        } else {
            useCase.useCaseCallback = new PrimaryCallback<>(callback, this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.requestValues);
            }
        });
    }

    /**
     * Wraps the caller's callback so results go back through the primary handler instead of being
     * delivered directly.
     */
    public final static class PrimaryCallback<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback {

        public final UseCase.UseCaseCallback<V> callback;
        public final TaskRunner runner;

        public PrimaryCallback(UseCase.UseCaseCallback<V> callback, TaskRunner runner) {
            this.callback = callback;
            this.runner = runner;
        }

        @Override
        public void onSuccess(Object object) {
            // Unchecked cast: the use case must report a value of type V.
            V response = (V) object;
            runner.executor.executeUseCase(response, this.callback);
        }

        @Override
        public void onError() {
            // On error the caller's callback goes to addCallback on the same handler instead of
            // being called here.
            runner.executor.addCallback(this.callback);
        }
    }

    /**
     * Same as PrimaryCallback, but returns results through secondaryExecutor to match
     * executeSerial.
     */
    public final static class SecondaryCallback<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback {

        public final UseCase.UseCaseCallback<V> callback;
        public final TaskRunner runner;

        public SecondaryCallback(UseCase.UseCaseCallback<V> callback, TaskRunner runner) {
            this.callback = callback;
            this.runner = runner;
        }

        @Override
        public void onSuccess(Object object) {
            V response = (V) object;
            runner.secondaryExecutor.executeUseCase(response, this.callback);
        }

        @Override
        public void onError() {
            runner.secondaryExecutor.addCallback(this.callback);
        }
    }
}
