/*
 * Puts the audio system back to normal mode, releases the audio focus held by the shared
 * AudioFocusManager, and then clears its granted flag; it is a Runnable so it can be posted to run
 * later.
 */
package co.lorbemex.android;

import android.media.AudioManager;
import android.os.Build;

public class AudioFocusReleaser implements Runnable {

    public final AudioFocusManager focusController;

    public AudioFocusReleaser(AudioFocusManager focusController) {
        this.focusController = focusController;
    }

    @Override
    public void run() {
        AudioManager audioManager = focusController.audioManager;
        audioManager.setMode(AudioManager.MODE_NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later release focus through the stored focus request; older versions
            // release it by listener, passing the manager itself.
            focusController.audioManager.abandonAudioFocusRequest(focusController.focusRequest);
        } else {
            focusController.audioManager.abandonAudioFocus(focusController);
        }
        AudioFocusManager.setFocusGranted(focusController, false);
    }
}
