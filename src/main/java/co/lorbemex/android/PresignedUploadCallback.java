/*
 * Continues an upload once the presigned post task succeeds. It takes the "key" field from the
 * presigned post and asks the API to register the uploaded video with the comm type, comm id,
 * smart action id and callback held by the upload. A task failure goes straight to that callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PresignedUploadCallback implements TaskCallback {
    public final UploadForm presignedPost;
    public final PresignedUploadCallback2 upload;

    public PresignedUploadCallback(PresignedUploadCallback2 presignedUploadCallback2, UploadForm presignedPost) {
        upload = presignedUploadCallback2;
        this.presignedPost = presignedPost;
    }

    @Override
    public final void onTaskSuccess(Object result) {
        // The result must be a non-null String; it is checked but not used further.
        Intrinsics.checkNotNullParameter((String) result, "url");
        UjetApi ujetApi = upload.uploader;
        String commType = upload.commType;
        int commId = upload.commId;

        HashMap<String, String> fields = presignedPost.fields;
        // If the fields or the key are missing, the method returns without calling uploadVideo or
        // the failure callback.
        if (fields == null) return;
        String key = fields.get("key");
        if (key == null) return;
        Intrinsics.checkNotNullExpressionValue(key, "presignedPost.fields?.get(\"key\") ?: return");

        ujetApi.uploadVideo(commType, commId, key, upload.smartActionId, upload.callback);
    }

    @Override
    public final void onTaskFailure() {
        upload.callback.onTaskFailure();
    }
}
