/*
 * Builds the OkHttpClient by resolving an AuthInterceptor and a ServiceInterceptor from their
 * providers and passing both to NetworkModule.provideOkHttpClient. The static provideApiClient
 * carries the non-null check, and get() only resolves dependencies before calling it.
 */
package app.di3;

import interceptor.ServiceInterceptor;
import interceptor.AuthInterceptor;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<OkHttpClient> {
  public final NetworkModule module;

  public final Provider<AuthInterceptor> authenticator;

  public final Provider<ServiceInterceptor> interceptor;

  public ApiClientFactory(NetworkModule module, Provider<AuthInterceptor> authenticator,
      Provider<ServiceInterceptor> interceptor) {
    this.module = module;
    this.authenticator = authenticator;
    this.interceptor = interceptor;
  }

  @Override
  public OkHttpClient get() {
    // The authenticator is resolved before the interceptor, and both are fetched anew on each
    // get(), so the client is not cached here.
    return provideApiClient(module, authenticator.get(), interceptor.get());
  }

  public static ApiClientFactory create(NetworkModule module,
      Provider<AuthInterceptor> authenticator, Provider<ServiceInterceptor> interceptor) {
    return new ApiClientFactory(module, authenticator, interceptor);
  }

  public static OkHttpClient provideApiClient(NetworkModule instance,
      AuthInterceptor authenticator, ServiceInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(authenticator, interceptor));
  }
}
