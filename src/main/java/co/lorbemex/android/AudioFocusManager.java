/*
 * Turns Android audio focus changes into two callbacks. A permanent or transient loss calls
 * onFocusLost, and a full or transient gain calls onFocusGained. The two ducking variants are only
 * logged. The audio manager is looked up once at construction. focusGranted and focusRequest are
 * public state that this class does not set on its own; setFocusGranted lets a caller record the
 * grant inside an expression.
 */
package co.lorbemex.android;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Handler class of focus events.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioFocusCallback {
        void onFocusLost();

        void onFocusGained();
    }

    public final AudioManager audioManager;
    public final AudioFocusCallback listener;

    public boolean focusGranted;
    public AudioFocusRequest focusRequest;

    public AudioFocusManager(Context context, AudioFocusCallback listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The null case is only logged, and audioManager keeps the null for the life of this
        // object.
        if (audioManager == null) {
            Logger.warning("Audio is not available on this device");
        }
        this.listener = listener;
    }

    /** Returns the flag set, so it can be used inside an expression. */
    public static boolean setFocusGranted(AudioFocusManager manager, boolean focusGranted) {
        manager.focusGranted = focusGranted;
        return focusGranted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Logger.debug("Audio focus change: AUDIOFOCUS_LOSS");
            listener.onFocusLost();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Logger.debug("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT");
            listener.onFocusLost();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // A ducking loss only logs, and the listener gets no call, so it keeps whatever state
            // it had.
            Logger.debug("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Logger.debug("Audio focus change: AUDIOFOCUS_GAIN");
            listener.onFocusGained();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            Logger.debug("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT");
            listener.onFocusGained();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            // A may-duck gain only logs and does not call onFocusGained; any other focus code
            // falls through all branches and is ignored.
            Logger.debug("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
        }
    }
}
