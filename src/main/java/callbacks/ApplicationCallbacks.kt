package callbacks

import kotlinx.coroutines.CoroutineScope

/**
 * Implemented by the application: the scope that application-wide work is launched in.
 */
interface ApplicationCallbacks {
    val coroutineScope: CoroutineScope
}
