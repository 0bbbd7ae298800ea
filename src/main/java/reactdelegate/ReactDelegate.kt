package reactdelegate

import android.app.Activity
import android.content.Intent

/**
 * Hands an activity's lifecycle on to React Native.
 */
interface ReactDelegate {
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onDestroy(activity: Activity)
    fun onNewIntent(intent: Intent)
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun showDevOptionsDialog()
}
