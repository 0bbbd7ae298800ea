package storage

import android.content.Context
import app.auth.AuthRepository

/**
 * Where the signed-in user's credentials are kept.
 */
class StorageModule {
    fun provideTokenStore(context: Context): AuthRepository = AuthRepository(context)

    fun provideAuthRepository(context: Context): AuthRepository = AuthRepository(context)
}
