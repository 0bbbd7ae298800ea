package co.lorbemex.android;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {

    public final BitmapListener target;
    public final Bitmap bitmap;

    public PixelCopyCallback(BitmapListener target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    /**
     * The bitmap is delivered only on SUCCESS. The target must be a BitmapListenerImpl, or the
     * cast throws.
     */
    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            ((BitmapListenerImpl) target).onBitmapReady(bitmap);
        } else {
            ((BitmapListenerImpl) target).outer.onCaptureFailed();
        }
    }
}
