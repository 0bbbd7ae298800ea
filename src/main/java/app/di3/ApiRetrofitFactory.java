package app.di3;

import http.HttpClient;

import javax.inject.Provider;

import json.JsonMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApiRetrofitFactory implements Factory<Retrofit> {
  public final NetworkModule module;

  public final Provider<JsonMapper> httpClientProvider;

  public final Provider<HttpClient> apiClientProvider;

  public ApiRetrofitFactory(NetworkModule module, Provider<JsonMapper> httpClientProvider,
      Provider<HttpClient> apiClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideApiRetrofit(module, httpClientProvider.get(), apiClientProvider.get());
  }

  public static ApiRetrofitFactory create(NetworkModule module,
      Provider<JsonMapper> httpClientProvider, Provider<HttpClient> apiClientProvider) {
    return new ApiRetrofitFactory(module, httpClientProvider, apiClientProvider);
  }

  /**
   * The static form for callers holding both values. Only the resulting Retrofit is checked.
   */
  public static Retrofit provideApiRetrofit(NetworkModule instance,
      JsonMapper httpClient, HttpClient apiClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainRetrofit(httpClient, apiClient));
  }
}
