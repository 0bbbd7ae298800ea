/*
 * Hosts a React Native screen inside a single activity. On create it injects dependencies, holds
 * back drawing until the React view is shown, and starts analytics and delayed jobs. Once
 * translations are awaited, it adds the React Native fragment. Lifecycle, intent, result and
 * menu-key events are forwarded to the application's ReactDelegate. Back presses go to the
 * fragment first and fall back to a press-twice-to-exit rule. Saved state is wiped while a
 * ClearableFragment is attached, and the wipe is reported when that state is restored.
 */
package com.main.mirobex.presentation.common.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.main.mirobex.MiroBexApplication
import com.main.mirobex.R
import app.jobs.DelayedJobScheduler
import er.TabsBinding
import i18n.domain.AwaitTranslations
import i18n.domain.TranslationLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lq.AuthenticatedState
import lr.Diagnostics
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.monitoring.DataDogListener
import mr.HttpResponse
import mr.StateResetError
import reactdelegate.ReactDelegate
import nativemodules.ReactDelegateProvider
import np.ReactNativeFragment
import androidx.core.view.WindowCompat
import qv.ClearableFragment
import sp.ErrorTracker
import app.logging.Logger
import unnamed.BackPressHandler
import y1.AnalyticsConfig
import z1.Analytics
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class TabsActivity : AppCompatActivity(), BackPressHandler {

    private companion object {
        /**
         * Double-back window of 2000 ms, computed once on first use.
         */
        private val timeout: Lazy<Long> = lazy { TimeUnit.SECONDS.toMillis(2L) }
        private fun timeoutMillis() = timeout.value
    }

    @Inject
    lateinit var getAuthenticatedState: AuthenticatedState

    @Inject
    lateinit var delayedJobScheduler: DelayedJobScheduler

    @Inject
    lateinit var datadogListener: DataDogListener

    @Inject
    lateinit var awaitTranslations: AwaitTranslations

    @Inject
    lateinit var getTranslation: TranslationLookup

    private var reactFragment: ReactNativeFragment? = null
    /**
     * Starting at 0 means the first back press always falls outside the window and only shows the
     * toast.
     */
    private var lastBackPressTime = 0L
    /**
     * Read by the pre-draw listener and set only by showReactNative, so frames are drawn only once
     * the React view has been added.
     */
    private var isReactViewShown = false

    override fun onCreate(outState: Bundle?) {
        // Injection and installSplashScreen run before super.onCreate; the splash screen library
        // requires that call order.
        miroBexApplication().componentFor(this).inject(this)
        installSplashScreen()

        super.onCreate(outState)

        val binding = TabsBinding.inflate(LayoutInflater.from(this))
        val activityRootView: FrameLayout = binding.root
        setContentView(activityRootView)

        activityRootView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // Returning false cancels each frame; after the React view is shown, the listener
                // removes itself and lets drawing resume.
                override fun onPreDraw(): Boolean {
                    if (isReactViewShown) {
                        activityRootView.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    } else {
                        return false
                    }
                }
            }
        )

        WindowCompat.setDecorFitsSystemWindows(window, false)

        title = ""

        Analytics.initialize(AnalyticsConfig(applicationContext))

        // Throws ClassCastException if the application does not implement ReactDelegateProvider;
        // until this line runs, the delegate is null.
        reactDelegate = (application as ReactDelegateProvider).reactDelegate

        // Jobs are scheduled before they are started.
        delayedJobScheduler.scheduleJobs()
        delayedJobScheduler.startJobs()

        // Clears every notification this app has posted each time the activity is created.
        NotificationManagerCompat.from(this).cancelAll()

        // Waits for translations off the main thread, then shows the React Native view on it
        lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.IO) {
                awaitTranslations.execute()
                withContext(Dispatchers.Main) { showReactNative() }
            }
        }
    }

    /**
     * Returns [MiroBexApplication]
     */
    private fun miroBexApplication() =
        application as MiroBexApplication

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded after the activity's own teardown; the activity-scoped component is released
        // last.
        reactDelegate?.onDestroy(this)
        miroBexApplication().clearComponent(this)
    }

    /**
     * Nullable, so every forwarding call below is a no-op when the application supplies no
     * delegate.
     */
    private var reactDelegate: ReactDelegate? = null

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key opens the React Native developer options and is consumed; other keys, or a
        // missing delegate, fall through to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_MENU && reactDelegate != null) {
            reactDelegate?.showDevOptionsDialog()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        val diagnostics = Diagnostics.current()
        Logger.debug("BaseActivity", "Low Memory")
        // Reports the current Diagnostics to ErrorTracker, wrapped in HttpResponse.
        ErrorTracker.track(HttpResponse(diagnostics))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
        reactDelegate?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        reactDelegate?.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        reactDelegate?.onResume(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar home button behaves exactly like a back press.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactDelegate?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When no fragment has been added yet, back presses are ignored entirely.
        reactFragment?.let { fragment ->
            if (!fragment.handleBackPress()) {
                exitOnDoubleBack()
            }
        }
    }

    override fun onBackPressedFallback() {
        exitOnDoubleBack()
    }

    /**
     * Displays an appropriate toast for double back press and exits the app
     */
    fun exitOnDoubleBack() {
        // For example, a press at 10000 ms stores 10000. A second press at 11500 satisfies 12000 >
        // 11500 and finishes. A press at 12500 instead shows the toast again.
        if (lastBackPressTime + timeoutMillis() > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(
                this,
                getTranslation.translate("mirobex.android.common.message.press_again_to_exit"),
                Toast.LENGTH_SHORT
            ).show()
        }

        // Updated on every press, including the one that finishes.
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This flag is written only by onSaveInstanceState when it wipes the bundle.
        if (savedInstanceState.getBoolean("cleared_instance_state", false)) {
            val msg = "App state was reset due to react-native-screens limitation [onRestoreInstanceState]"
            val diagnostics = Diagnostics.current()
            Logger.debug("BaseActivity", msg)
            datadogListener.log(msg)
            ErrorTracker.track(StateResetError(msg, diagnostics))
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Workaround for a react-native-screens limitation.
        // This workaround will clear the savedInstanceState if the FragmentManager has a ClearableFragment attached.
        if (supportFragmentManager.fragments.any { it is ClearableFragment }) {
            // Clearing drops all saved view and fragment state, so nothing from before is
            // restored; the flag lets the restore path report the reset.
            outState.clear()
            outState.putBoolean("cleared_instance_state", true)
        }
    }

    private fun showReactNative() {
        // The fragment is added before the flag is set, so the next pre-draw pass lets frames
        // through.
        addReactNativeFragment()
        isReactViewShown = true
    }

    private fun addReactNativeFragment() {
        // Throws if the layout has no react_native_view.
        val view = ActivityCompat.requireViewById<View>(this, R.id.react_native_view)
        view.visibility = View.VISIBLE
        view.requestFocus()

        // Launches the "main" component with the current auth token, a creation timestamp and the
        // consent flag set to true.
        val rn = ReactNativeFragment.create(
            "main",
            Bundle().apply {
                putString("token", getAuthenticatedState.token())
                putLong("novus_init", System.currentTimeMillis())
                putBoolean("consent_manager", true)
            }
        )

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.react_native_view, rn, "react_native_fragment")
            .commit()

        // Kept so onBackPressed can offer back presses to the fragment.
        reactFragment = rn
    }
}
