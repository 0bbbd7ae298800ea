package app.coroutines

import callbacks.ApplicationCallbacks
import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The application's coroutine scope, reached from any context of the app.
 */
val Context.applicationScope: CoroutineScope
    get() = (applicationContext as ApplicationCallbacks).coroutineScope
