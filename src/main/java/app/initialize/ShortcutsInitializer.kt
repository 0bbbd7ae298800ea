/*
 * Passes the fixed list of search, orders and cart shortcuts, in that order, to the CacheStore's
 * updateShortcuts. The call runs in a coroutine on the application scope, so initialize returns
 * before the update happens.
 */
package app.initialize

import android.content.Context
import app.coroutines.applicationScope
import app.shortcuts.CartShortcut
import app.shortcuts.OrdersShortcut
import app.shortcuts.SearchShortcut
import com.main.mirobex.MiroBexApplication
import kotlinx.coroutines.launch
import resources.CacheStore

class ShortcutsInitializer(private val shortcutsManager: CacheStore) :
    MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        context.applicationScope.launch {
            shortcutsManager.updateShortcuts(
                listOf(
                    SearchShortcut,
                    OrdersShortcut,
                    CartShortcut
                )
            )
        }
    }
}
