/*
 * Provides the AppLanguage that LocalizationModule.provideLocaleFormatter returns, checked
 * non-null by the static provideConfig that get() delegates to.
 */
package app.di3;

import i18n.domain.AppLanguage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<AppLanguage> {
  public final LocalizationModule module;

  public ConfigFactory(LocalizationModule module) {
    this.module = module;
  }

  @Override
  public AppLanguage get() {
    return provideConfig(module);
  }

  public static ConfigFactory create(LocalizationModule module) {
    return new ConfigFactory(module);
  }

  /**
   * A null from provideLocaleFormatter surfaces here as an exception, not later at the point of
   * use.
   */
  public static AppLanguage provideConfig(LocalizationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocaleFormatter());
  }
}
