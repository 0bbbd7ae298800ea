/*
 * Forwards each ReactDelegate call one-to-one to the wrapped ReactInstanceManager and keeps no
 * state of its own. The activity's resume, pause and destroy become React Native's host lifecycle
 * calls. New intents and activity results are passed through unchanged.
 */
package reactdelegate

import android.app.Activity
import android.content.Intent
import com.facebook.react.ReactInstanceManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

/**
 * The app's ReactDelegate: forwards each call to the host's ReactInstanceManager.
 */
class MirobexReactDelegate(private val reactInstanceManager: ReactInstanceManager) : ReactDelegate {

    override fun onResume(activity: Activity) {
        // Back presses that JavaScript leaves unhandled go back to the activity.
        reactInstanceManager.onHostResume(activity, activity as? DefaultHardwareBackBtnHandler)
    }

    override fun onPause(activity: Activity) {
        reactInstanceManager.onHostPause(activity)
    }

    override fun onDestroy(activity: Activity) {
        reactInstanceManager.onHostDestroy(activity)
    }

    override fun onNewIntent(intent: Intent) {
        reactInstanceManager.onNewIntent(intent)
    }

    /**
     * Request and result codes pass through unchanged, so modules waiting on a result can match
     * their own request code.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun showDevOptionsDialog() {
        reactInstanceManager.showDevOptionsDialog()
    }
}
