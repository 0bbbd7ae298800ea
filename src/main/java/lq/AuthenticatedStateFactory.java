/*
 * Dagger factory for AuthenticatedState: get() pulls an AuthRepository from its provider and wraps
 * it in a new state, and newInstance does the same for a repository the caller already has.
 */
package lq;

import app.auth.AuthRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticatedStateFactory implements Factory<AuthenticatedState> {
  public final Provider<AuthRepository> authRepositoryProvider;

  public AuthenticatedStateFactory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AuthenticatedState get() {
    // Each call builds a new state object.
    return newInstance(authRepositoryProvider.get());
  }

  public static AuthenticatedStateFactory create(Provider<AuthRepository> authRepositoryProvider) {
    return new AuthenticatedStateFactory(authRepositoryProvider);
  }

  public static AuthenticatedState newInstance(AuthRepository authRepository) {
    return new AuthenticatedState(authRepository);
  }
}
