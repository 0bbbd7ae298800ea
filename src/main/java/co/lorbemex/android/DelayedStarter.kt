package co.lorbemex.android

import java.util.Timer
import java.util.TimerTask

/**
 * Dismisses the view 1.5 s after start if it is still visible. The check runs on the Timer's own
 * thread, not the UI thread.
 */
class DelayedStarter(val view: Dismissable) : BaseUiView {

    override fun start() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (view.isVisible) {
                    view.dismiss()
                }
            }
        }, DELAY)
    }

    companion object {

        private const val DELAY = 1500L

    }
}
