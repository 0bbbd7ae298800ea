/*
 * Dagger factory that wraps the provided AuthRepository in a new ObserveAuthState on each get().
 * newInstance takes a repository directly.
 */
package auth;

import app.auth.AuthRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveAuthStateFactory implements Factory<ObserveAuthState> {
  public final Provider<AuthRepository> authRepositoryProvider;

  public ObserveAuthStateFactory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ObserveAuthState get() {
    // The repository is fetched from the provider at every call, not when the factory is built.
    return newInstance(authRepositoryProvider.get());
  }

  public static ObserveAuthStateFactory create(Provider<AuthRepository> authRepositoryProvider) {
    return new ObserveAuthStateFactory(authRepositoryProvider);
  }

  public static ObserveAuthState newInstance(AuthRepository authRepository) {
    return new ObserveAuthState(authRepository);
  }
}
