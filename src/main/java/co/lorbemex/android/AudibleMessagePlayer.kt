/*
 * Fetches three audible messages (connecting, recording, holding), downloads each into the app
 * cache and plays them in order through a small state machine. Construction starts the fetch at
 * once. Each play method acts only in its own state, and only once its message's step is completed
 * or failed; otherwise it does nothing and can be called again later. Connecting leads to
 * recording when hasPendingEnd is set, or straight to finish, and finish moves on to the holding
 * message and then notifies the listener. State and step values are plain fields with no locking,
 * read and written from the use-case and playback callbacks.
 */
package co.lorbemex.android

import android.content.Context
import android.webkit.URLUtil
import co.lorbemex.android.common.TaskCallback
import java.io.File

class AudibleMessagePlayer constructor(
    context: Context,
    val useCaseHandler: TaskRunner,
    val getAudibleMessages: ToggleFlagAction
) {
    /**
     * Filled only after a successful fetch; each cache file name is guessed from these URLs.
     */
    var connectingAudioUrl: String? = null
    var recordingAudioUrl: String? = null
    var holdingAudioUrl: String? = null

    /**
     * These are what the play calls receive; the URLs above are never passed to play directly.
     */
    @JvmField var connectingPrompt: String? = null
    @JvmField var recordingPrompt: String? = null
    @JvmField var holdingPrompt: String? = null

    /**
     * One step per message, using the STEP_ constants: loadAudio first moves all three to in
     * progress, then to downloading or failed.
     */
    @JvmField var connectingStep: Int = 0
    @JvmField var recordingStep: Int = 0
    @JvmField var holdingStep: Int = 0

    /**
     * When false (the default), a finished connecting message skips recording and goes straight to
     * finish.
     */
    var hasPendingEnd = false

    interface PlaybackListener {
        fun onPlaybackFinished()
    }

    var listener: PlaybackListener? = null

    val appContext: Context = context.applicationContext
    val fileTaskRunner = FileTaskRunner()
    /**
     * Starts at PLAYING_CONNECTING, so playConnecting is the only play method that can act until
     * the state advances.
     */
    var state = STATE_PLAYING_CONNECTING

    init {
        loadAudio()
    }

    /**
     * Sets FINISHED first because playHolding returns early in any other state; the listener is
     * called as soon as playHolding returns, whether or not holding audio has started.
     */
    fun finish() {
        state = STATE_FINISHED
        playHolding()
        listener?.onPlaybackFinished()
    }

    fun playConnecting() {
        // Guards against repeated or out-of-order calls, for example after the state has already
        // moved to recording.
        if (state != STATE_PLAYING_CONNECTING) {
            return
        }

        // Steps 1 (in progress) and 2 (downloading) match no branch, so a call before the download
        // settles is a no-op and leaves the state unchanged.
        when (connectingStep) {
            STEP_COMPLETED -> {
                // Playback success and failure are handled the same way, so a broken file still
                // advances the sequence.
                fileTaskRunner.play(connectingPrompt, false, object : TaskCallback<Void> {
                    override fun onTaskFailure() {
                        state = STATE_PLAYING_RECORDING
                        if (hasPendingEnd) {
                            playRecording()
                        } else {
                            finish()
                        }
                    }

                    override fun onTaskSuccess(aVoid: Void?) {
                        state = STATE_PLAYING_RECORDING
                        if (hasPendingEnd) {
                            playRecording()
                        } else {
                            finish()
                        }
                    }
                })
            }

            STEP_FAILED -> {
                state = STATE_PLAYING_RECORDING
                if (hasPendingEnd) {
                    playRecording()
                } else {
                    finish()
                }
            }
        }
    }

    fun playHolding() {
        if (state != STATE_FINISHED) {
            return
        }

        when (holdingStep) {
            STEP_COMPLETED -> {
                // Passes true where the other two messages pass false; either outcome ends in
                // FINISHED_HOLDING.
                fileTaskRunner.play(holdingPrompt, true, object : TaskCallback<Void> {
                    override fun onTaskFailure() {
                        state = STATE_FINISHED_HOLDING
                    }

                    override fun onTaskSuccess(aVoid: Void?) {
                        state = STATE_FINISHED_HOLDING
                    }
                })
            }

            STEP_FAILED -> {
                state = STATE_FINISHED_HOLDING
            }
        }
    }

    fun playRecording() {
        if (state != STATE_PLAYING_RECORDING) {
            return
        }

        when (recordingStep) {
            STEP_COMPLETED -> {
                fileTaskRunner.play(recordingPrompt, false, object : TaskCallback<Void> {
                    override fun onTaskFailure() {
                        finish()
                    }

                    override fun onTaskSuccess(aVoid: Void?) {
                        finish()
                    }
                })
            }

            // A failed recording step still reaches finish, so the listener is still notified.
            STEP_FAILED -> {
                finish()
            }
        }
    }

    fun loadAudio() {
        // All three steps are marked before the asynchronous fetch, so no play method acts on an
        // old completed or failed step while the fetch is running.
        connectingStep = STEP_IN_PROGRESS
        recordingStep = STEP_IN_PROGRESS
        holdingStep = STEP_IN_PROGRESS

        // preload audible messages
        useCaseHandler.executeWithCallback(
            getAudibleMessages,
            ToggleFlagAction.ToggleInput(false),
            object : UseCase.UseCaseCallback<UseCase.ResponseValue> {
                override fun onError() {
                    connectingStep = STEP_FAILED
                    recordingStep = STEP_FAILED
                    holdingStep = STEP_FAILED

                    // With every step failed, the whole chain runs at once. Connecting moves to
                    // recording; with hasPendingEnd false it goes to finish; holding then ends in
                    // FINISHED_HOLDING, and the listener fires.
                    playConnecting()
                }

                override fun onSuccess(response: UseCase.ResponseValue) {
                    // Assumes the response is an ActionPayload; any other type throws
                    // ClassCastException.
                    val messages = (response as ToggleFlagAction.ActionPayload).payload
                    connectingAudioUrl = messages.connecting.audioUrl
                    recordingAudioUrl = messages.recording.audioUrl
                    holdingAudioUrl = messages.holding.audioUrl

                    // download connecting audio
                    connectingStep = STEP_DOWNLOADING
                    // The target path is the cache directory joined with a name guessed from the
                    // URL alone.
                    val connectingFileName: String =
                        URLUtil.guessFileName(connectingAudioUrl, null, null)
                    AndroidUtils.download(
                        connectingAudioUrl, File(
                            appContext.applicationContext.cacheDir.absolutePath,
                            connectingFileName
                        ).absolutePath, 10000, FileUploadCallback(this@AudibleMessagePlayer)
                    )
                    // download recording audio
                    recordingStep = STEP_DOWNLOADING
                    val recordingFileName: String =
                        URLUtil.guessFileName(recordingAudioUrl, null, null)
                    AndroidUtils.download(
                        recordingAudioUrl, File(
                            appContext.applicationContext.cacheDir.absolutePath,
                            recordingFileName
                        ).absolutePath, 10000, FileDownloadCallback2(this@AudibleMessagePlayer)
                    )
                    // download holding audio
                    holdingStep = STEP_DOWNLOADING
                    val holdingFileName: String =
                        URLUtil.guessFileName(holdingAudioUrl, null, null)
                    // The holding download gets 5 * 60 * 1000 = 300000 as its timeout argument,
                    // against 10000 for the other two.
                    AndroidUtils.download(
                        holdingAudioUrl, File(
                            appContext.applicationContext.cacheDir.absolutePath,
                            holdingFileName
                        ).absolutePath, 5 * 60 * 1000, FileDownloadCallback(this@AudibleMessagePlayer)
                    )
                }
            })
    }

    companion object {
        /**
         * Step values only order the download lifecycle; the play methods branch on COMPLETED and
         * FAILED alone.
         */
        private const val STEP_IN_PROGRESS = 1
        private const val STEP_DOWNLOADING = 2
        private const val STEP_COMPLETED = 3
        private const val STEP_FAILED = 4

        /**
         * The state values advance one way: 2 connecting, 3 recording, 4 finished, 5 finished
         * holding.
         */
        private const val STATE_STARTED = 1
        private const val STATE_PLAYING_CONNECTING = 2
        private const val STATE_PLAYING_RECORDING = 3
        private const val STATE_FINISHED = 4
        private const val STATE_FINISHED_HOLDING = 5
    }
}
