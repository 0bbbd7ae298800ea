package app.di3;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import resources.CacheStore;

import javax.inject.Provider;

import settings.SettingsStore;

/**
 * Supplies a CacheStore from MainActivityModule, using a Context and a SettingsStore from the two
 * providers.
 */
public final class CacheProviderFactory implements Factory<CacheStore> {
  public final MainActivityModule module;

  public final Provider<Context> contextProvider;

  public final Provider<SettingsStore> configProvider;

  public CacheProviderFactory(
      MainActivityModule module,
      Provider<Context> contextProvider,
      Provider<SettingsStore> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static CacheProviderFactory create(
      MainActivityModule module,
      Provider<Context> contextProvider,
      Provider<SettingsStore> configProvider) {
    return new CacheProviderFactory(module, contextProvider, configProvider);
  }

  public static CacheStore provideCache(
      MainActivityModule instance, Context context, SettingsStore lazyConfig) {
    // Calls the module's provideAuthOperations and passes the result through d_2.d.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthOperations(context, lazyConfig));
  }

  @Override
  public CacheStore get() {
    // Each call takes fresh values from both providers and calls the module again; this class
    // keeps no result.
    return provideCache(module, contextProvider.get(), configProvider.get());
  }
}
