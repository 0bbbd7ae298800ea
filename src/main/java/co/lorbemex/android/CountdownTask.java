/*
 * Records that attempt number index has finished on the AuthManager, and once the count reaches
 * the number of attempts, reports error to every listener.
 */
package co.lorbemex.android;

public final class CountdownTask implements Runnable {
    public final AuthManager task;
    public final int index;
    public final Throwable error;

    public CountdownTask(AuthManager task, int index, Throwable error) {
        this.task = task;
        this.index = index;
        this.error = error;
    }

    @Override
    public final void run() {
        // Math.max keeps the count from going backwards when tasks finish out of order.
        task.completedCount = Math.max(task.completedCount, index);
        if (task.completedCount < task.attemptCount) {
            return;
        }
        for (AuthManager.AuthListener listener : task.listeners) {
            listener.onError(error);
        }
    }
}
