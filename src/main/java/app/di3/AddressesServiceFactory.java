/*
 * Supplies an AddressesService by taking a Retrofit from the held provider and passing it to
 * NetworkModule.provideAddressesService. A null result is rejected through
 * checkNotNullFromProvides.
 */
package app.di3;

import com.main.mirobex.data.source.api.AddressesService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class AddressesServiceFactory implements Factory<AddressesService> {
  public final NetworkModule module;

  public final Provider<Retrofit> retrofitProvider;

  public AddressesServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AddressesService get() {
    // A Retrofit is requested from the provider on every call, so this factory caches nothing; any
    // reuse depends on that provider.
    return provideAddressesService(module, retrofitProvider.get());
  }

  public static AddressesServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AddressesServiceFactory(module, retrofitProvider);
  }

  public static AddressesService provideAddressesService(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAddressesService(retrofit));
  }
}
