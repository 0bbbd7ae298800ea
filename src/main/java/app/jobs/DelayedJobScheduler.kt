/*
 * Enqueues the three listed workers with WorkManager, each under a unique name and the shared tag,
 * and only while the network is connected. scheduleJobs sets up daily repeats, startJobs queues
 * one immediate run of each, and cancel drops all work carrying the tag.
 */
package app.jobs

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.main.mirobex.data.source.schedule.BrazeRegisterGaidWorker
import com.main.mirobex.data.source.schedule.BrazeRegisterUserWorker
import com.main.mirobex.data.source.schedule.RefreshDeliveryZoneWorker
import java.util.concurrent.TimeUnit

/**
 * The app's background jobs: Braze ad id and user registration, and the delivery-zone refresh.
 */
class DelayedJobScheduler(private val workManager: WorkManager) {

    /**
     * One constraints object serves every request, periodic and one-time, so no job runs without a
     * connection.
     */
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Daily runs of each job; an already scheduled job is kept.
     */
    fun scheduleJobs() {
        // Periodic names get a .periodic suffix so they never clash with the one-time names used
        // by startJobs. KEEP leaves an existing schedule, and its timing, untouched when this is
        // called again.
        JOBS.forEach { (name, worker) ->
            workManager.enqueueUniquePeriodicWork(
                "$name.periodic",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(worker, 1, TimeUnit.DAYS).setConstraints(constraints).addTag(TAG).build()
            )
        }
    }

    /**
     * One run of each job now.
     */
    fun startJobs() {
        // REPLACE cancels a one-time run still queued under the same name and enqueues this one
        // instead.
        JOBS.forEach { (name, worker) ->
            workManager.enqueueUniqueWork(
                name,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(worker).setConstraints(constraints).addTag(TAG).build()
            )
        }
    }

    fun cancel() {
        // Removes periodic and one-time work alike, since both carry TAG.
        workManager.cancelAllWorkByTag(TAG)
    }

    private companion object {
        const val TAG = "delayed_jobs"
        val JOBS = listOf(
            "braze_register_gaid" to BrazeRegisterGaidWorker::class.java,
            "braze_register_user" to BrazeRegisterUserWorker::class.java,
            "refresh_delivery_zone" to RefreshDeliveryZoneWorker::class.java
        )
    }
}
