/*
 * WorkManager job that reloads the currently selected address from the repository and stores the
 * fresh copy back in the address manager. It does nothing when no address is selected, and any
 * error leads to a retry.
 */
package com.main.mirobex.data.source.schedule

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di2.getAppComponent
import javax.inject.Inject
import manager.AddressManager
import app.repository.AddressRepository

class RefreshDeliveryZoneWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @Inject lateinit var addressesRepository: AddressRepository
    @Inject lateinit var addressManager: AddressManager

    override fun doWork(): Result {
        applicationContext.getAppComponent().inject(this)
        return try {
            if (addressManager.currentAddress != null) {
                // Fetches by the selected address's id and blocks until the result arrives, and
                // errors go to the catch.
                val remoteAddress = addressesRepository.getAddressById(addressManager.currentAddress!!.id).blockingGet()
                addressManager.updateAddress(remoteAddress)
            }
            Result.success()
        } catch (exception: Exception) {
            Result.retry()
        }
    }

    companion object
}
