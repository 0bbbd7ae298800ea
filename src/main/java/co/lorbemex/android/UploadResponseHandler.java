/*
 * HTTP callback for a form upload that treats only status 201 Created as success. On success it
 * logs at info level and hands the form's key field to the task callback, or null when the form
 * has no fields. Any other status logs a warning and reports task failure, and a transport
 * IOException also reports failure.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

public final class UploadResponseHandler implements HttpCallback2 {

    public final UploadForm request;
    public final TaskCallback callback;

    public UploadResponseHandler(TaskCallback callback, UploadForm request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(httpResponse, "response");
        final int statusCode = httpResponse.statusCode;
        // The body is read once before the branch, so both log lines can include it.
        final String body = AndroidUtils.readString(httpResponse.body);

        if (httpResponse.statusCode == HttpURLConnection.HTTP_CREATED) {
            Logger.info("%s %s\n => [%d] %s", httpRequest.method, httpRequest.url, statusCode,
                    body);
            callback.onTaskSuccess(request.fields != null ? request.fields.get("key") : null);
        } else {
            Logger.warning("%s %s\n => [%d] %s", httpRequest.method, httpRequest.url, statusCode,
                    body);
            callback.onTaskFailure();
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, IOException e) {
        Intrinsics.checkNotNullParameter(httpRequest, "httpRequest");
        Intrinsics.checkNotNullParameter(e, "exception");
        callback.onTaskFailure();
    }
}
