/*
 * Gathers the results of expectedCount tasks and reports once all have finished. Callers add to
 * results, raise successCount or failureCount, then call notifyIfComplete, which passes a typed
 * array when every task succeeded, or calls onTaskFailure once successes plus failures reach the
 * count.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.lang.reflect.Array;
import java.util.ArrayList;

public abstract class ArrayCollector<T> implements TaskCallback<T[]> {
    public final Class<T> elementType;
    public final int expectedCount;
    public int failureCount;
    public final ArrayList<T> results;
    public int successCount;

    public ArrayCollector(Class<T> elementType, int count) {
        this.elementType = elementType;
        this.expectedCount = count;
        this.results = new ArrayList<>(count);
    }

    // Succeeds once all results arrived, fails once every task finished with at least one failure
    public static void notifyIfComplete(ArrayCollector collector) {
        int successCount = collector.successCount;
        int expectedCount = collector.expectedCount;
        if (successCount == expectedCount) {
            // Array.newInstance makes an array of the real element type, so toArray returns a T[]
            // rather than an Object[].
            Object[] data = (Object[]) Array.newInstance(collector.elementType, expectedCount);
            collector.onTaskSuccess(collector.results.toArray(data));
        } else if (successCount + collector.failureCount == expectedCount) {
            collector.onTaskFailure();
        }
    }
}
