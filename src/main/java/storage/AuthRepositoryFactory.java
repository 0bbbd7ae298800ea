/*
 * Calls StorageModule.provideAuthRepository and uses Dagger's provides check to reject a null
 * result before returning it.
 */
package storage;

import android.content.Context;

import app.auth.AuthRepository;

import dagger.internal.Preconditions;

public final class AuthRepositoryFactory {
  public static AuthRepository provide(StorageModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository(context));
  }
}
