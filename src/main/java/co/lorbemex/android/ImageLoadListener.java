/*
 * Callback for an image load: it receives the bitmap on success or a failure notice with no
 * detail.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onLoaded(Bitmap bitmap);

    void onLoadFailed();
}
