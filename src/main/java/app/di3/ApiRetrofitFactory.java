/*
 * Produces the main Retrofit from a Moshi and an OkHttpClient, each taken from its own provider,
 * through NetworkModule.provideMainRetrofit, with the non-null check in the static
 * provideApiRetrofit.
 */
package app.di3;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApiRetrofitFactory implements Factory<Retrofit> {
  public final NetworkModule module;

  /**
   * Yields the Moshi instance that provideMainRetrofit takes as its first argument; the
   * OkHttpClient provider supplies the second.
   */
  public final Provider<Moshi> httpClientProvider;

  public final Provider<OkHttpClient> apiClientProvider;

  public ApiRetrofitFactory(NetworkModule module, Provider<Moshi> httpClientProvider,
      Provider<OkHttpClient> apiClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public Retrofit get() {
    // Each get() resolves both providers and asks the module again; a null Retrofit fails inside
    // checkNotNullFromProvides.
    return provideApiRetrofit(module, httpClientProvider.get(), apiClientProvider.get());
  }

  public static ApiRetrofitFactory create(NetworkModule module,
      Provider<Moshi> httpClientProvider, Provider<OkHttpClient> apiClientProvider) {
    return new ApiRetrofitFactory(module, httpClientProvider, apiClientProvider);
  }

  public static Retrofit provideApiRetrofit(NetworkModule instance,
      Moshi httpClient, OkHttpClient apiClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainRetrofit(httpClient, apiClient));
  }
}
