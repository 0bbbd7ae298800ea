/*
 * Reacts to a camera capture session finishing setup by starting a repeating preview request on
 * the controller's background handler. The setup runs under the controller's sessionLock and is
 * skipped when the device is gone or the controller is closed. A failed configuration is passed to
 * the controller's onError.
 */
package co.lorbemex.android;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

public class CameraSessionCallback extends CameraCaptureSession.StateCallback {
    public final CameraController camera;

    public CameraSessionCallback(@NonNull CameraController camera) {
        this.camera = camera;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
        // With no device the session is neither stored nor used.
        if (camera.cameraDevice == null) {
            return;
        }
        camera.captureSession = cameraCaptureSession;
        boolean locked = false;
        try {
            // The device may close while this thread waits for the lock, so both checks repeat
            // after acquiring it. The finally block releases the lock on every path that acquired it.
            camera.sessionLock.acquire();
            locked = true;
            if (camera.cameraDevice == null || camera.closed.get()) {
                return;
            }

            try {
                if (camera.config.isAutoFocusSupported()) {
                    // Auto focus should be continuous for camera preview.
                    camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                    // Lets the controller add its own settings before the request is built.
                    camera.configureRequest(camera.previewRequestBuilder);

                    camera.previewRequest = camera.previewRequestBuilder.build();
                    camera.captureSession.setRepeatingRequest(camera.previewRequest, camera.captureCallback, camera.backgroundHandler);
                } else {
                    // Without auto focus, the generic auto control mode is used and no capture
                    // callback receives results.
                    camera.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    camera.previewRequest = camera.previewRequestBuilder.build();
                    camera.captureSession.setRepeatingRequest(camera.previewRequest, null, camera.backgroundHandler);
                }
            } catch (CameraAccessException e) {
                // Access errors are only logged; the stored session is kept.
                e.printStackTrace();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                camera.sessionLock.release();
            }
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
        camera.onError(new Exception("Camera configuration failed"));
    }
}
