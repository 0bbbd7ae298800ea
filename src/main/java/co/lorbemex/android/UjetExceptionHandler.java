package co.lorbemex.android;

import android.app.Application;

/**
 * Default uncaught-exception handler installed by UjetInternal when exceptionHandlerEnabled: logs
 * the crash through the SDK logger, then hands it to the handler that was the default before.
 */
public class UjetExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Application application;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public UjetExceptionHandler(Application application, Thread.UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(throwable, "Uncaught exception in thread %s", thread.getName());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
