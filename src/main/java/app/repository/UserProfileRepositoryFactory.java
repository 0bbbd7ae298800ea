/*
 * Dagger factory for UserProfileRepository that holds providers for a UserService and a
 * PrefManager. On get(), it takes one value from each provider and hands both to the repository's
 * constructor through newInstance; create only wraps the constructor.
 */
package app.repository;

import app.prefs.PrefManager;
import com.main.mirobex.data.source.api.UserService;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserProfileRepositoryFactory implements Factory<UserProfileRepository> {
  public final Provider<UserService> userServiceProvider;
  public final Provider<PrefManager> prefManagerProvider;

  public UserProfileRepositoryFactory(Provider<UserService> userServiceProvider, Provider<PrefManager> prefManagerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public UserProfileRepository get() {
    // Arguments follow the constructor's order, service first and then preferences manager, and
    // each provider is queried once per call.
    return newInstance(userServiceProvider.get(), prefManagerProvider.get());
  }

  public static UserProfileRepositoryFactory create(Provider<UserService> userServiceProvider, Provider<PrefManager> prefManagerProvider) {
    return new UserProfileRepositoryFactory(userServiceProvider, prefManagerProvider);
  }

  public static UserProfileRepository newInstance(UserService userService, PrefManager prefManager) {
    return new UserProfileRepository(userService, prefManager);
  }
}
