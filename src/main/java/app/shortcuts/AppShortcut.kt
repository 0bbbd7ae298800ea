package app.shortcuts

/**
 * A launcher shortcut into the app: id, label and the deep link it opens.
 */
sealed class AppShortcut(val id: String, val label: String, val uri: String, val requiresLogin: Boolean)

object SearchShortcut : AppShortcut("search", "Search", "mirobex://search", requiresLogin = false)

object OrdersShortcut : AppShortcut("orders", "Orders", "mirobex://orders", requiresLogin = true)

object CartShortcut : AppShortcut("cart", "Cart", "mirobex://cart", requiresLogin = false)
