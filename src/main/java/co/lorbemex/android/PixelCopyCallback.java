/*
 * Bridges a PixelCopy completion to a BitmapCallback, handing over the bitmap it was built with on
 * success.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {

    public final BitmapCallback target;
    public final Bitmap bitmap;

    public PixelCopyCallback(BitmapCallback target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    /**
     * The bitmap is delivered only on SUCCESS.
     */
    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            target.onCaptured(bitmap);
        } else {
            // Any other result code, such as a timeout, just reports failure; the code itself is
            // not passed on.
            target.onCaptureFailed();
        }
    }
}
