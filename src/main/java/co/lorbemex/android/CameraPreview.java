/*
 * A surface view that shows a live preview from a given Camera and sizes itself to the preview's
 * aspect ratio. Its surface callbacks attach the camera to the surface when it is created and
 * restart the preview on each surface change. The previewWidth and previewHeight fields drive the
 * measuring; they are 0 until set, which makes the view fill its given space.
 */
package co.lorbemex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@SuppressLint({"ViewConstructor"})
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final Camera camera;
    public final SurfaceHolder holder;
    public int previewHeight = 0;
    public int previewWidth = 0;

    public CameraPreview(Context context, Camera mCamera) {
        super(context);
        this.camera = mCamera;
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setType(3);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.previewWidth == 0 || this.previewHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // Fits the preview ratio inside the given size. For a 640x480 preview in 1080x1920,
        // targetWidth is 2560, which is too wide, so the view becomes 1080x810; otherwise the full
        // height is kept with the scaled width.
        int targetWidth = (this.previewWidth * height) / this.previewHeight;
        if (width < targetWidth) {
            setMeasuredDimension(width, (this.previewHeight * width) / this.previewWidth);
        } else {
            setMeasuredDimension(targetWidth, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder2) {
        try {
            this.camera.setPreviewDisplay(holder2);
            this.camera.startPreview();
        } catch (Throwable e) {
            Logger.error(e, "Error setting camera preview: %s", e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder2, int format, int weight, int height) {
        if (this.holder.getSurface() != null) {
            // A failed stop is ignored so the restart below is still tried.
            try {
                this.camera.stopPreview();
            } catch (Exception e) {
            }
            try {
                this.camera.setPreviewDisplay(this.holder);
                this.camera.startPreview();
            } catch (Exception e2) {
                Logger.error(e2, "Error starting camera preview: %s", e2.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder2) {
        // Only unregisters this view; it does not stop the preview or release the camera.
        this.holder.removeCallback(this);
    }
}
