/*
 * Loads bitmaps for jobs kept in a shared FIFO queue, guarded by synchronizing on the queue
 * itself. Each enqueue, and each finished job through requestNext, polls one job. A job whose url
 * is already in BitmapMemoryCache is answered on the main thread. Otherwise LoadImageTask runs on
 * a fixed thread pool: it takes the first file any provider returns, decodes it, hands it to every
 * saver, rounds its corners and delivers it on the main thread.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ImageLoader {
    private val queue: Queue<ImageLoadTask> = LinkedList()
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    // Use half of the available CPUs.
    private val executor: ExecutorService = Executors.newFixedThreadPool(
            if (cpuCount > 1) cpuCount / 2 else 1)

    fun enqueue(job: ImageLoadTask) {
        synchronized(queue) {
            queue.add(job)
            processNext()
        }
    }

    fun requestNext() {
        synchronized(queue) {
            processNext()
        }
    }

    private fun processNext() {
        if (queue.isEmpty()) {
            return
        }
        val loadImageTask = queue.poll() ?: return

        // A job with a null url is dropped without a listener call and without starting another
        // job.
        val cacheKey = loadImageTask.url ?: return
        val fromCache = BitmapMemoryCache.getBitmap(cacheKey)
        if (fromCache != null) {
            AndroidUtils.runOnMainThread(Runnable {
                val listener = loadImageTask.listener
                listener?.onLoaded(fromCache)
                // After a cache hit, the next job is requested on the main thread once the
                // listener has run.
                requestNext()
            })
            return
        }

        executor.execute(LoadImageTask(loadImageTask))
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    class LoadImageTask(val job: ImageLoadTask) : Runnable {
        override fun run() {
            try {
                val cacheKey = job.url ?: return
                // The cache is checked again because another job may have filled it since this job
                // was queued.
                val fromCache = BitmapMemoryCache.getBitmap(cacheKey)
                if (fromCache != null) {
                    AndroidUtils.runOnMainThread(
                            DeliverLoadedBitmapTask(this, fromCache))
                    return
                }

                if (job.bitmapProcessor == null) {
                    notifyFailure()
                    return
                }

                val file = job.fileProviders.asSequence()
                        .mapNotNull { it.file }
                        .firstOrNull()
                if (file == null) {
                    notifyFailure()
                    return
                }
                val bitmap = job.bitmapProcessor?.decodeFile(file)
                if (bitmap == null) {
                    notifyFailure()
                    return
                }

                // A saver that throws is printed and skipped, so the other savers and the delivery
                // still run.
                for (saver in job.bitmapSavers) {
                    try {
                        saver.save(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val roundedBitmap = job.bitmapProcessor?.roundCorners(bitmap, job.cornerRadius)
                        ?: return
                AndroidUtils.runOnMainThread(DeliverLoadedBitmapTask(this,
                        roundedBitmap))
            } catch (e: Exception) {
                notifyFailure()
            } finally {
                // finally runs on every path, early returns included, so each pool run requests
                // another job. notifyFailure also requests one from the main thread.
                ImageLoader.requestNext()
            }
        }

        private fun notifyFailure() {
            AndroidUtils.runOnMainThread(Runnable {
                job.listener?.onLoadFailed()
                ImageLoader.requestNext()
            })
        }
    }
}
