package com.main.mirobex.tracking

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.logging.Logger

/**
 * Logs when the app as a whole comes to the foreground or goes to the background.
 */
class AppStateListener : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        Logger.infoSimple(TAG, "app foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.infoSimple(TAG, "app background")
    }

    private companion object {
        const val TAG = "app_state"
    }
}
