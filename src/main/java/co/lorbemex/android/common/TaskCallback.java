package co.lorbemex.android.common;

/**
 * Result of a background task: its value, or a failure.
 */
public interface TaskCallback<T> {
    void onTaskSuccess(T result);

    void onTaskFailure();
}
