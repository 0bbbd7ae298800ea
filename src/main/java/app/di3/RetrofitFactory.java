/*
 * Produces the Retrofit that LocalizationModule.provideLocalizationRetrofit builds with no
 * arguments, unlike NetworkModule.provideMainRetrofit used by ApiRetrofitFactory.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  public final LocalizationModule module;

  public RetrofitFactory(LocalizationModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    // Each call asks the module again.
    return provideRetrofit(module);
  }

  public static RetrofitFactory create(LocalizationModule module) {
    return new RetrofitFactory(module);
  }

  public static Retrofit provideRetrofit(LocalizationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizationRetrofit());
  }
}
