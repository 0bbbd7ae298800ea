package co.lorbemex.android

import java.util.Timer
import java.util.TimerTask

/**
 * Closes the view 1.5 s after start if it is still active; the check and the close run on the
 * main thread.
 */
class DelayedStarter(val view: Dismissable) : BaseUiView {

    override fun start() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                // The view is touched on the main thread only.
                AndroidUtils.runOnMainThread {
                    if (view.isActive()) {
                        view.close()
                    }
                }
            }
        }, DELAY)
    }

    companion object {

        private const val DELAY = 1500L

    }
}
