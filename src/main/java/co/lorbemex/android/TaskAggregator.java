package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the results of count tasks run together (CallStatusCallback's call updates) and reports
 * them to callback once, when the last one is done; a failed task leaves no result.
 */
public final class TaskAggregator<T> {
    public final TaskCallback callback;
    public final Object[] items;
    public final Class<T> type;
    public final int count;
    public final List<T> results = new ArrayList<>();
    public int done;

    public TaskAggregator(TaskCallback callback, Object[] items, Class<T> type, int count) {
        this.callback = callback;
        this.items = items;
        this.type = type;
        this.count = count;
    }

    public synchronized void onResult(T result) {
        if (result != null) {
            results.add(result);
        }
        onDone();
    }

    public synchronized void onFailure() {
        onDone();
    }

    @SuppressWarnings("unchecked")
    private void onDone() {
        done++;
        if (done == count) {
            T[] array = (T[]) Array.newInstance(type, results.size());
            callback.onTaskSuccess(results.toArray(array));
        }
    }
}
