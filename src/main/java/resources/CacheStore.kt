package resources

import app.shortcuts.AppShortcut

/**
 * Publishes the app's launcher shortcuts.
 */
interface CacheStore {
    suspend fun updateShortcuts(shortcuts: List<AppShortcut>)
}
