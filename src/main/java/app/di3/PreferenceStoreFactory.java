/*
 * Wraps a SharedPreferences from the held provider into the TranslationStore that
 * LocalizationModule.provideI18nStore returns. Its output type matches the TranslationStore
 * provider that DataSourceFactory takes as its third dependency.
 */
package app.di3;

import android.content.SharedPreferences;

import i18n.domain.TranslationStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Factory<TranslationStore> {
  public final LocalizationModule module;

  public final Provider<SharedPreferences> preferencesProvider;

  public PreferenceStoreFactory(LocalizationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TranslationStore get() {
    // The preferences are resolved on every get() and handed to the module again; nothing here
    // caches the store.
    return providePreferenceStore(module, preferencesProvider.get());
  }

  public static PreferenceStoreFactory create(LocalizationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferenceStoreFactory(module, preferencesProvider);
  }

  public static TranslationStore providePreferenceStore(LocalizationModule instance,
      SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideI18nStore(preferences));
  }
}
