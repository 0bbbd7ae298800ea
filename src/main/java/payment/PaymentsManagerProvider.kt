package payment

import android.app.Activity

/**
 * Gives the payment flow that belongs to an activity.
 */
fun interface PaymentsManagerProvider {
    fun getPaymentsManager(activity: Activity): ActivityRouter
}
