/*
 * Dagger factory for AuthInterceptor: get() asks its provider for an AuthenticatedState and wraps
 * it in a new interceptor, while newInstance builds one from a state the caller already holds.
 */
package interceptor;

import lq.AuthenticatedState;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptorFactory implements Factory<AuthInterceptor> {
  public final Provider<AuthenticatedState> authenticatedStateProvider;

  public AuthInterceptorFactory(Provider<AuthenticatedState> authenticatedStateProvider) {
    this.authenticatedStateProvider = authenticatedStateProvider;
  }

  @Override
  public AuthInterceptor get() {
    // A new interceptor on every call; whether they share one state depends on the provider.
    return newInstance(authenticatedStateProvider.get());
  }

  public static AuthInterceptorFactory create(Provider<AuthenticatedState> authenticatedStateProvider) {
    return new AuthInterceptorFactory(authenticatedStateProvider);
  }

  public static AuthInterceptor newInstance(AuthenticatedState authenticatedState) {
    return new AuthInterceptor(authenticatedState);
  }
}
