package co.lorbemex.android

import android.media.MediaPlayer
import co.lorbemex.android.common.TaskCallback

/**
 * Plays the audible messages' downloaded audio files (AudibleMessagePlayer), one at a time: a new
 * file stops the one playing.
 */
class FileTaskRunner {
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Plays the file once, or over and over with loop; the callback hears when it played to its
     * end, or that it could not be played.
     */
    fun play(fileName: String?, loop: Boolean, callback: TaskCallback<Void>) {
        release()
        if (fileName == null) {
            callback.onTaskFailure()
            return
        }
        val player = MediaPlayer()
        try {
            player.setDataSource(fileName)
            player.isLooping = loop
            player.setOnCompletionListener { callback.onTaskSuccess(null) }
            player.setOnErrorListener { _, what, _ ->
                Logger.warning("Can't play %s: %d", fileName, what)
                callback.onTaskFailure()
                true
            }
            player.prepare()
            player.start()
            mediaPlayer = player
        } catch (e: Exception) {
            // An unreadable or unsupported file (IOException, IllegalArgumentException, ...).
            Logger.warning(e, "Can't play %s", fileName)
            player.release()
            callback.onTaskFailure()
        }
    }

    /** Stops the file playing, if any. */
    fun release() {
        mediaPlayer?.let {
            it.setOnCompletionListener(null)
            it.release()
        }
        mediaPlayer = null
    }
}
