/*
 * Turns an HTTP media reply into TaskCallback calls: status 200 passes the body to onTaskSuccess,
 * while any other status, such as 201 or 404, and any transport failure call onTaskFailure.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public final class TaskCallbackAdapter implements HttpCallback<MediaResponse[]> {
    public final TaskCallback callback;

    public TaskCallbackAdapter(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<MediaResponse[]> response) {
        if (response.code == 200) {
            this.callback.onTaskSuccess(response.body);
        } else {
            this.callback.onTaskFailure();
        }

    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        this.callback.onTaskFailure();
    }
}
