package co.lorbemex.android

import android.graphics.Bitmap

/**
 * Hands a loaded bitmap to the listener of the task's image (run on the main thread).
 */
class DeliverLoadedBitmapTask(private val task: ImageLoader.LoadImageTask, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        task.job.listener?.onLoaded(bitmap)
    }
}
