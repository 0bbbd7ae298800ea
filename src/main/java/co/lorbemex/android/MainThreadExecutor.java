/*
 * Runs work on Android's main thread. Each method runs its action at once when the caller is
 * already on the main looper, and otherwise posts the action to a Handler on the main looper. In
 * the posted case the caller returns before the action has run.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor implements UseCaseHandler {
    /**
     * The Handler is bound to the main looper at construction, so posted Runnables run on the main
     * thread whichever thread built this executor.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public <V extends UseCase.ResponseValue> void executeUseCase(final V response,
            final UseCase.UseCaseCallback<V> callback) {
        // Comparing loopers detects the main thread; a thread without a looper gets null and so
        // takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSuccess(response);
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }

    @Override
    public void execute(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    @Override
    public <V extends UseCase.ResponseValue> void addCallback(
            final UseCase.UseCaseCallback<V> callback) {
        // Uses the same run-now-or-post rule, but reports onError to the callback.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onError();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
