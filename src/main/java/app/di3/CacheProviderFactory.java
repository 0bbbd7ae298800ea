/*
 * Builds a CacheStore on demand for dependency injection: get() takes a Context and an
 * ObserveAuthState from its two providers and passes them, with the stored MainActivityModule, to
 * the static provideCache. provideCache gets the value from the module's provideAuthOperations and
 * throws if that is null. Nothing is cached here, so every get() reads both providers and calls
 * the module again.
 */
package app.di3;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import resources.CacheStore;

import javax.inject.Provider;

import auth.ObserveAuthState;

/**
 * Supplies a CacheStore from MainActivityModule, using a Context and a ObserveAuthState from the two
 * providers.
 */
public final class CacheProviderFactory implements Factory<CacheStore> {
  public final MainActivityModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ObserveAuthState> configProvider;

  public CacheProviderFactory(
      MainActivityModule module,
      Provider<Context> contextProvider,
      Provider<ObserveAuthState> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static CacheProviderFactory create(
      MainActivityModule module,
      Provider<Context> contextProvider,
      Provider<ObserveAuthState> configProvider) {
    return new CacheProviderFactory(module, contextProvider, configProvider);
  }

  public static CacheStore provideCache(
      MainActivityModule instance, Context context, ObserveAuthState lazyConfig) {
    // Calls the module's provideAuthOperations and passes the result through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthOperations(context, lazyConfig));
  }

  @Override
  public CacheStore get() {
    // Both providers are read on every call, context first and then config, so any instance
    // scoping has to come from the providers or the module.
    return provideCache(module, contextProvider.get(), configProvider.get());
  }
}
