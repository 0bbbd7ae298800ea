package co.lorbemex.android;

import android.graphics.Bitmap;

/**
 * Receives a screen capture (ScreenshotSmartAction through PixelCopyCallback).
 */
public interface BitmapCallback {
    void onCaptured(Bitmap bitmap);

    void onCaptureFailed();
}
