/*
 * WorkManager job that reads the device advertising ID and hands it to Braze, injecting its own
 * dependencies when the work starts.
 */
package com.main.mirobex.data.source.schedule

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.braze.Braze
import app.di2.getAppComponent
import javax.inject.Inject
import manager.AdvertisingManager

class BrazeRegisterGaidWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @Inject lateinit var braze: Braze
    @Inject lateinit var advertisingManager: AdvertisingManager

    override fun doWork(): Result {
        applicationContext.getAppComponent().inject(this)
        return try {
            // blockingGet waits on the worker thread for the ID, and any exception it throws goes
            // to the catch below.
            val gaid = advertisingManager.getAdvertisingId().blockingGet()
            braze.setGoogleAdvertisingId(gaid, false)
            Result.success()
        } catch (exception: Exception) {
            // A failure result means WorkManager does not rerun this request after an error.
            Result.failure()
        }
    }

    companion object
}
