/*
 * Shows the schedule-time picker fragment inside a toolbar-styled screen, opened through start(),
 * which passes an optional deflection type string as an intent extra. onCreate colours the toolbar
 * and status bar, then adds the fragment only when no fragment with its tag exists, so a recreated
 * activity keeps the restored one. The activity listens for back-stack changes to toggle the up
 * arrow, registering in onCreate and unregistering in onDestroy. The exit menu item, the home
 * button and finish() all end the screen through finishAndRemoveTask.
 */
package co.lorbemex.android.activity.incomingcall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Injection
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment

import java.util.Locale

internal class UjetScheduleTimePickerActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {

    /**
     * Acts only when AndroidUtils reports the web view disabled: it logs a warning, then asks
     * AndroidUtils to enable it.
     */
    override fun setupViews() {
        if (AndroidUtils.isWebViewDisabled(applicationContext)) {
            Logger.warning("Web view is disabled")
            AndroidUtils.enableWebView(applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        val toolbar: Toolbar = requireViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Injection.ujetStyle(this).primaryColor)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The title is the support string upper-cased with the device's default locale.
            actionBar.title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        getWindow().setStatusBarColor(Injection.ujetStyle(this).primaryDarkColor)

        // Initial startup.
        if (supportFragmentManager.findFragmentByTag("ScheduleTimePickerFragment") == null) {

            // A missing intent, a missing extras bundle or no value under the key all yield null,
            // which is passed to newInstance unchanged.
            val scheduleType = if (intent?.extras != null) {
                requireNotNull(intent).extras?.getString(EXTRA_SCHEDULE_CALL_DEFLECTION_TYPE, null)
            } else {
                null
            }

            // The tag given here must match the one looked up above, or every recreation would
            // stack a second fragment.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    ScheduleTimePickerFragment.newInstance(scheduleType),
                    "ScheduleTimePickerFragment"
                )
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
        // Runs on every creation, including recreation, and is paired with the removal in
        // onDestroy.
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (
            item.itemId == R.id.ujet_menu_item_exit ||
            item.itemId == android.R.id.home
        ) {
            finishAndRemoveTask()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        // Routing finish here means any code that finishes this screen also removes its task, not
        // just the activity.
        finishAndRemoveTask()
    }

    override fun onBackStackChanged() {
        // The up arrow shows only while the back stack has entries: a count of 0 hides it and 1
        // shows it. Until the first change, the arrow stays enabled from onCreate.
        supportActionBar?.setDisplayHomeAsUpEnabled(supportFragmentManager.backStackEntryCount > 0)
    }

    companion object {

        // scheduled call
        private const val EXTRA_SCHEDULE_CALL_DEFLECTION_TYPE = "schedule_call_deflection_type"

        /**
         * NEW_TASK lets callers pass a non-activity context. REORDER_TO_FRONT brings an existing
         * instance in the task forward instead of creating another. A null type is stored as a
         * null extra.
         */
        fun start(context: Context, scheduledDeflectionType: String?) {
            val intent = Intent(context, UjetScheduleTimePickerActivity::class.java)
            intent.putExtra(EXTRA_SCHEDULE_CALL_DEFLECTION_TYPE, scheduledDeflectionType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }
}
