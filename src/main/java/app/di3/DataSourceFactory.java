/*
 * Assembles the LocalizationRepository from a Context, a LocalizationService, a TranslationStore
 * and a LocaleProvider, each held as a provider. get() resolves all four and hands them through
 * the static provideDataSource to LocalizationModule.provideLocalizer. The last three types are
 * also the outputs of LocalizationServiceFactory, PreferenceStoreFactory and RepositoryFactory in
 * this package.
 */
package app.di3;

import android.content.Context;

import com.mirobex.shared.i18n.repository.LocalizationService;

import i18n.domain.LocaleProvider;
import i18n.domain.LocalizationRepository;
import i18n.domain.TranslationStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataSourceFactory implements Factory<LocalizationRepository> {
  public final LocalizationModule module;

  public final Provider<Context> context;

  public final Provider<LocalizationService> localizationService;

  /**
   * Supplies the TranslationStore passed third to provideLocalizer.
   */
  public final Provider<TranslationStore> preferenceStore;

  /**
   * Supplies the LocaleProvider passed last to provideLocalizer.
   */
  public final Provider<LocaleProvider> repository;

  public DataSourceFactory(LocalizationModule module, Provider<Context> context,
      Provider<LocalizationService> localizationService, Provider<TranslationStore> preferenceStore,
      Provider<LocaleProvider> repository) {
    this.module = module;
    this.context = context;
    this.localizationService = localizationService;
    this.preferenceStore = preferenceStore;
    this.repository = repository;
  }

  @Override
  public LocalizationRepository get() {
    // The four providers are resolved left to right in argument order on every call. Any side
    // effects of those providers therefore run in that order, and nothing is cached here.
    return provideDataSource(module, context.get(), localizationService.get(), preferenceStore.get(), repository.get());
  }

  public static DataSourceFactory create(LocalizationModule module, Provider<Context> context,
      Provider<LocalizationService> localizationService, Provider<TranslationStore> preferenceStore,
      Provider<LocaleProvider> repository) {
    return new DataSourceFactory(module, context, localizationService, preferenceStore, repository);
  }

  /**
   * The module receives all four resolved values at once. Only its returned repository goes
   * through checkNotNullFromProvides, not the arguments.
   */
  public static LocalizationRepository provideDataSource(LocalizationModule instance, Context context,
      LocalizationService localizationService, TranslationStore preferenceStore, LocaleProvider repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizer(context, localizationService, preferenceStore, repository));
  }
}
