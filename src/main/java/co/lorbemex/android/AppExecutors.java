/*
 * Holds two executors for handing off work: diskIO runs tasks on a pool of three worker threads,
 * and mainThread posts each task to the main looper so it runs on the UI thread.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static AppExecutors instance;
    public final Executor diskIO;
    public final Executor mainThread;

    public AppExecutors() {
        new BackgroundExecutor();
        this.diskIO = Executors.newFixedThreadPool(3);
        this.mainThread = new MainThreadExecutor(null);
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * The handler is bound to the main looper when the executor is created, so runnables
         * passed to execute always run on the main thread, whatever thread posts them.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        public MainThreadExecutor(Marker marker) {
            this();
        }

        @Override
        public void execute(Runnable runnable) {
            this.handler.post(runnable);
        }
    }
}
