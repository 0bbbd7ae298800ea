/*
 * WorkManager job that copies the logged-in user's profile and subscription state into Braze user
 * attributes, plus the zip code of the current address. Dependencies are injected at the start of
 * doWork. The profile is then loaded synchronously, changeUser switches Braze to that user's id,
 * and attributes are set on the resulting current user. Any exception, including a null current
 * user or address, becomes a retry.
 */
package com.main.mirobex.data.source.schedule

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.auth.AuthRepository
import com.braze.Braze
import com.main.mirobex.tracking.AppStateListener
import app.di2.getAppComponent
import java.util.Locale
import javax.inject.Inject
import manager.AddressManager
import app.repository.UserProfileRepository

class BrazeRegisterUserWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @Inject lateinit var usersRepository: UserProfileRepository
    @Inject lateinit var braze: Braze
    @Inject lateinit var addressManager: AddressManager
    @Inject lateinit var authRepository: AuthRepository
    @Inject lateinit var appStateListener: AppStateListener
    @Inject lateinit var notificationManager: NotificationManagerCompat

    override fun doWork(): Result {
        applicationContext.getAppComponent().inject(this)
        return try {
            // When nobody is logged in, the profile steps are skipped, but the zip code is still
            // written to whichever Braze user is current.
            if (authRepository.isLoggedIn()) {
                val userId = usersRepository.getCachedOrFetchUser().blockingGet()

                // changeUser runs before the setters so that they apply to this user's id.
                braze.changeUser(userId.id.toString())
                braze.currentUser!!.setEmail(userId.email)
                braze.currentUser!!.setFirstName(userId.firstName)
                braze.currentUser!!.setLastName(userId.lastName)
                braze.currentUser!!.setPhoneNumber(userId.phone)
                braze.currentUser!!.setCustomUserAttribute("gp_fam_subscribed", userId.isPremiumAccount)
                // A premium user gets status and plan id only where those values are non-null, and
                // the status enum name is lowercased, so a name like ACTIVE would be sent as
                // active.
                if (userId.isPremiumAccount) {
                    userId.subscription.status?.name?.lowercase(Locale.ROOT)?.let { braze.currentUser!!.setCustomUserAttribute("gp_fam_status", it) }
                    userId.subscription.braintreePlanId?.let { braze.currentUser!!.setCustomUserAttribute("gp_fam_plan_id", it) }
                } else {
                    // A non-premium user gets fixed values: status "none" and plan id as the
                    // number 0.
                    braze.currentUser!!.setCustomUserAttribute("gp_fam_status", "none")
                    braze.currentUser!!.setCustomUserAttribute("gp_fam_plan_id", 0)
                }
            }
            // currentAddress!! throws when no address is set, which the catch turns into a retry,
            // and a null zip skips the attribute.
            addressManager.currentAddress!!.zip?.let { braze.currentUser!!.setCustomUserAttribute("gp_zip_code", it) }
            Result.success()
        } catch (exception: Exception) {
            // Retry asks WorkManager to run the work again later.
            Result.retry()
        }
    }

    companion object
}
