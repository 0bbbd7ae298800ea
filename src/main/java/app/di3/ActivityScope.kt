/*
 * Holds the given activity references and builds the ActivityRouter once, at construction, from
 * fragmentActivity.
 */
package app.di3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.braintree.flow.BraintreePaymentFlow
import payment.ActivityRouter

class ActivityScope(
    val fragmentActivity: FragmentActivity,
    val activity: Activity
) {
    val router: ActivityRouter = BraintreePaymentFlow.createFlow(fragmentActivity)
}
