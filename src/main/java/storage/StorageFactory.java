/*
 * A Dagger factory for AuthRepository. Each get call takes a Context from its provider and builds
 * the repository through StorageModule.provideTokenStore, failing if that returns null.
 */
package storage;

import android.content.Context;

import app.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Factory<AuthRepository> {
  public final StorageModule module;
  public final Provider<Context> contextProvider;

  public StorageFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthRepository get() {
    // The Context is fetched on every call rather than cached.
    return provide(module, contextProvider.get());
  }

  public static StorageFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new StorageFactory(module, contextProvider);
  }

  /**
   * The store for callers outside the graph, built by a default StorageModule.
   */
  public static AuthRepository create(Context context) {
    // Each call makes a fresh StorageModule and, through provideTokenStore, a new AuthRepository;
    // repeated calls never share an instance.
    return provide(new StorageModule(), context);
  }

  public static AuthRepository provide(StorageModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideTokenStore(context));
  }
}
