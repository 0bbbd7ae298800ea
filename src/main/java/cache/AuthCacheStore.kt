/*
 * Turns AppShortcut entries into launcher shortcuts, filtered by the current sign-in state. Each
 * shortcut's VIEW intent carries its URI and is addressed explicitly to activityClass.
 */
package cache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.auth.AuthRepository
import app.auth.AuthStatus
import app.shortcuts.AppShortcut
import auth.ObserveAuthState
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import resources.CacheStore

/**
 * Sets the launcher shortcuts that open the given activity; shortcuts that need a signed-in user
 * are left out while nobody is signed in.
 */
class AuthCacheStore(
    private val context: Context,
    private val authRepository: AuthRepository,
    private val observeAuthState: ObserveAuthState,
    private val activityClass: KClass<out Activity>
) : CacheStore {

    override suspend fun updateShortcuts(shortcuts: List<AppShortcut>) {
        // first() takes only the current emission of the auth flow, suspending until one arrives;
        // any status other than Authenticated counts as signed out.
        val signedIn = observeAuthState().first() is AuthStatus.Authenticated
        val infos = shortcuts
            .filter { signedIn || !it.requiresLogin }
            .map { shortcut ->
                ShortcutInfoCompat.Builder(context, shortcut.id)
                    .setShortLabel(shortcut.label)
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(shortcut.uri))
                            .setClass(context, activityClass.java)
                    )
                    .build()
            }
        // This replaces the whole dynamic set, so a shortcut filtered out above disappears from
        // the launcher, and an empty list clears all of them.
        ShortcutManagerCompat.setDynamicShortcuts(context, infos)
    }
}
