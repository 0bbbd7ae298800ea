/*
 * Adapts an HTTP callback to a TaskCallback: codes 200 and 201 pass the body to onTaskSuccess,
 * while any other code or a transport failure calls onTaskFailure.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class TaskHttpCallback<T> implements HttpCallback<T> {
    public final TaskCallback<T> taskCallback;

    public TaskHttpCallback(TaskCallback<T> callback) {
        taskCallback = callback;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<T> response) {
        // E.g. a 204 counts as a failure.
        if (response.code == 200 || response.code == 201) {
            taskCallback.onTaskSuccess(response.body);
        } else {
            taskCallback.onTaskFailure();
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        taskCallback.onTaskFailure();
    }
}
