/*
 * Builds the auth CacheStore from the context, a storage created from that same context, the
 * auth-state observer and MainActivity's class.
 */
package app.di3

import android.content.Context
import auth.ObserveAuthState
import cache.AuthCacheStore
import resources.CacheStore
import com.main.mirobex.MainActivity
import storage.StorageFactory

class MainActivityModule {

    fun provideAuthOperations(context: Context, observeAuthState: ObserveAuthState): CacheStore {
        return AuthCacheStore(
            context,
            StorageFactory.create(context),
            observeAuthState,
            MainActivity::class
        )
    }
}
