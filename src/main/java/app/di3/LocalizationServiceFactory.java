/*
 * Creates the LocalizationService by passing a Retrofit from the held provider to
 * LocalizationModule.provideLocalizationService. Two Retrofit sources appear in this package,
 * RetrofitFactory and ApiRetrofitFactory; which one feeds this provider is fixed by the argument
 * given to create.
 */
package app.di3;

import com.mirobex.shared.i18n.repository.LocalizationService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class LocalizationServiceFactory implements Factory<LocalizationService> {
  public final LocalizationModule module;

  public final Provider<Retrofit> retrofitProvider;

  public LocalizationServiceFactory(LocalizationModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LocalizationService get() {
    // The provider is consulted on each get(), and the module builds a service from whatever
    // Retrofit it yields.
    return provideLocalizationService(module, retrofitProvider.get());
  }

  public static LocalizationServiceFactory create(LocalizationModule module,
      Provider<Retrofit> retrofitProvider) {
    return new LocalizationServiceFactory(module, retrofitProvider);
  }

  /**
   * The static form takes a ready Retrofit. Only the service the module returns passes through
   * checkNotNullFromProvides.
   */
  public static LocalizationService provideLocalizationService(LocalizationModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizationService(retrofit));
  }
}
