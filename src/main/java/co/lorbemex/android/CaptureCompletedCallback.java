/*
 * A Camera2 capture callback that passes each completed capture on to its CameraController through
 * the static notifyCaptureCompleted; the session, request and result are not used.
 */
package co.lorbemex.android;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class CaptureCompletedCallback extends CameraCaptureSession.CaptureCallback {

    public final CameraController captureListener;

    public CaptureCompletedCallback(CameraController captureListener) {
        this.captureListener = captureListener;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        CameraController.notifyCaptureCompleted(captureListener);
    }
}
