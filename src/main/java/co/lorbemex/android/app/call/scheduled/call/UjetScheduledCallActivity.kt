/*
 * Hosts ScheduledCallDialogFragment. When the dialog reports it is finished, the activity closes
 * and reopens UjetActivity with the extras it originally carried. start wraps the caller's extras
 * under ujet_activity_extras, onCreate unwraps them, and onFinished passes them back.
 */
package co.lorbemex.android.app.call.scheduled.call

import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Logger
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.activity.UjetActivity

class UjetScheduledCallActivity : BaseActivity(), ScheduledCallDialogFragment.OnScheduledCallListener {

    companion object {

        @JvmStatic
        fun start(activity: UjetActivity) {
            val intent = Intent(activity, UjetScheduledCallActivity::class.java).apply {
                // NEW_TASK lets the activity be started from the given context. REORDER_TO_FRONT
                // brings an existing instance forward instead of stacking a new one.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            if (activity.intent.extras != null) {
                intent.putExtra("ujet_activity_extras", activity.intent.extras)
            }
            activity.startActivity(intent)
        }
    }

    @JvmField
    var activityExtras: Bundle? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        activityExtras = intent.extras?.getBundle("ujet_activity_extras")

        // The tag lookup stops a recreated activity, whose fragment manager restores the dialog,
        // from showing a second copy.
        if (AndroidUtils.canShowDialog(this) &&
            supportFragmentManager.findFragmentByTag("ScheduledCallDialogFragment") == null
        ) {
            ScheduledCallDialogFragment().show(supportFragmentManager, "ScheduledCallDialogFragment")
        }
    }

    override fun onFinished() {
        finish()
        // With no saved extras, the activity only finishes and UjetActivity is not restarted.
        activityExtras?.let {
            UjetActivity.start(this, it)
        }
    }

    override fun setupViews() {
        if (AndroidUtils.isWebViewDisabled(applicationContext)) {
            Logger.warning("Web view is disabled")
            AndroidUtils.enableWebView(applicationContext)
        }
    }
}
