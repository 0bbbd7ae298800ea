/*
 * Creates the UserService by passing a Retrofit from the held provider to
 * NetworkModule.provideUserService. It mirrors AddressesServiceFactory, differing only in the
 * module method and the result type.
 */
package app.di3;

import com.main.mirobex.data.source.api.UserService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class UserServiceFactory implements Factory<UserService> {
  public final NetworkModule module;

  /**
   * Supplies the Retrofit the service is built from.
   */
  public final Provider<Retrofit> retrofitProvider;

  public UserServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    // Resolves the Retrofit on every call, so no UserService is cached in this factory.
    return provideUserService(module, retrofitProvider.get());
  }

  public static UserServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new UserServiceFactory(module, retrofitProvider);
  }

  /**
   * The module's result is checked with checkNotNullFromProvides. The Retrofit argument is not checked here.
   */
  public static UserService provideUserService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserService(retrofit));
  }
}
