package notification

import android.app.Activity
import com.main.mirobex.MiroBexApplication
import payment.ActivityRouter
import payment.PaymentsManagerProvider

/**
 * Gives the payment flow of an activity from that activity's component.
 */
class NotificationFactory : PaymentsManagerProvider {
    override fun getPaymentsManager(activity: Activity): ActivityRouter =
        (activity.application as MiroBexApplication).componentFor(activity).getTabsDependencies()
}
