package app.di3;

import auth.AuthHeaderInterceptor;
import auth.SessionAuthenticator;

import http.HttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<HttpClient> {
  public final NetworkModule module;

  public final Provider<SessionAuthenticator> authenticator;

  public final Provider<AuthHeaderInterceptor> interceptor;

  public ApiClientFactory(NetworkModule module, Provider<SessionAuthenticator> authenticator,
      Provider<AuthHeaderInterceptor> interceptor) {
    this.module = module;
    this.authenticator = authenticator;
    this.interceptor = interceptor;
  }

  @Override
  public HttpClient get() {
    return provideApiClient(module, authenticator.get(), interceptor.get());
  }

  public static ApiClientFactory create(NetworkModule module,
      Provider<SessionAuthenticator> authenticator, Provider<AuthHeaderInterceptor> interceptor) {
    return new ApiClientFactory(module, authenticator, interceptor);
  }

  /**
   * This is the static form for callers that already hold both collaborators. Only the built
   * client is checked.
   */
  public static HttpClient provideApiClient(NetworkModule instance,
      SessionAuthenticator authenticator, AuthHeaderInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(authenticator, interceptor));
  }
}
