/*
 * Passes one task's outcome to a shared TaskAggregator: a success hands over its result, where a
 * null result counts the task as done but adds nothing, and a failure only counts it.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

/**
 * One task's result (a call update) for a TaskAggregator.
 */
public final class TaskAggregatorCallback implements TaskCallback<Call2> {
    public final TaskAggregator<Call2> aggregator;

    public TaskAggregatorCallback(TaskAggregator<Call2> aggregator) {
        this.aggregator = aggregator;
    }

    @Override
    public void onTaskSuccess(Call2 result) {
        aggregator.onResult(result);
    }

    @Override
    public void onTaskFailure() {
        aggregator.onFailure();
    }
}
