/*
 * Feeds task outcomes into a shared ArrayCollector. A success adds its result and bumps the
 * success count, a failure bumps the failure count, and each then asks the collector to check for
 * completion.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class MultiTaskCallback implements TaskCallback {

    public final ArrayCollector aggregator;

    public MultiTaskCallback(ArrayCollector arrayCollector) {
        this.aggregator = arrayCollector;
    }

    @Override
    public void onTaskSuccess(Object result) {
        aggregator.results.add(result);
        aggregator.successCount++;
        ArrayCollector.notifyIfComplete(aggregator);
    }

    @Override
    public void onTaskFailure() {
        aggregator.failureCount++;
        ArrayCollector.notifyIfComplete(aggregator);
    }

}
