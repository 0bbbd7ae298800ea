/*
 * Creates a new LoginCallbackHandler on every get call, taking the session and auth manager from
 * their providers at that moment. Handlers are therefore not shared unless a caller keeps one.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginCallbackHandlerFactory implements Factory<LoginCallbackHandler> {
  public final Provider<tu.e_2> sessionProvider;
  public final Provider<mu.a_2> authManagerProvider;

  public LoginCallbackHandlerFactory(Provider<tu.e_2> sessionProvider, Provider<mu.a_2> authManagerProvider) {
    this.sessionProvider = sessionProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public LoginCallbackHandler get() {
    return new LoginCallbackHandler(sessionProvider.get(), authManagerProvider.get());
  }

  /**
   * Static creation method the login component uses to wire the two providers.
   */
  public static Factory<LoginCallbackHandler> a(Provider<tu.e_2> sessionProvider, Provider<mu.a_2> authManagerProvider) {
    return new LoginCallbackHandlerFactory(sessionProvider, authManagerProvider);
  }
}
