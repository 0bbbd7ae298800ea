/*
 * Builds a new LoginRequester on every get, pairing the login service with a callback handler from
 * their providers. In the login component the service provider is wrapped in DoubleCheck, so
 * requesters share one service while each gets a fresh handler.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRequesterFactory implements Factory<LoginRequester> {
  public final Provider<gv.b_2> loginServiceProvider;
  public final Provider<LoginCallbackHandler> callbackHandlerProvider;

  public LoginRequesterFactory(
      Provider<gv.b_2> loginServiceProvider,
      Provider<LoginCallbackHandler> callbackHandlerProvider) {
    this.loginServiceProvider = loginServiceProvider;
    this.callbackHandlerProvider = callbackHandlerProvider;
  }

  public static Factory<LoginRequester> a(
      Provider<gv.b_2> loginServiceProvider, Provider<LoginCallbackHandler> callbackHandlerProvider) {
    return new LoginRequesterFactory(loginServiceProvider, callbackHandlerProvider);
  }

  @Override
  public LoginRequester get() {
    return new LoginRequester(loginServiceProvider.get(), callbackHandlerProvider.get());
  }
}
