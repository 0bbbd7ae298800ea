/*
 * Lets a caller ask whether recording is active and stop it, passing whether it succeeded.
 */
package co.lorbemex.android;

public interface RecordingCallback {
    boolean isRecording();

    void stopRecording(boolean success);
}
