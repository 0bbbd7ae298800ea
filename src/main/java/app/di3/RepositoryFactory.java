/*
 * Supplies the LocaleProvider from LocalizationModule.provideLocaleProvider, with get() routing
 * through the static provideRepository so the null check applies on both paths.
 */
package app.di3;

import i18n.domain.LocaleProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<LocaleProvider> {
  public final LocalizationModule module;

  public RepositoryFactory(LocalizationModule module) {
    this.module = module;
  }

  @Override
  public LocaleProvider get() {
    // Needs no other dependency; its output type matches the LocaleProvider provider that
    // DataSourceFactory takes last.
    return provideRepository(module);
  }

  public static RepositoryFactory create(LocalizationModule module) {
    return new RepositoryFactory(module);
  }

  /**
   * This yields the module's LocaleProvider, checked with checkNotNullFromProvides. This factory keeps no
   * instance.
   */
  public static LocaleProvider provideRepository(LocalizationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocaleProvider());
  }
}
