/*
 * Dagger factory for AddressManager: get() takes a PrefManager from its provider and builds a new
 * manager around it; newInstance builds one from a given PrefManager.
 */
package manager;

import app.prefs.PrefManager;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddressManagerFactory implements Factory<AddressManager> {
  public final Provider<PrefManager> prefManagerProvider;

  public AddressManagerFactory(Provider<PrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public AddressManager get() {
    // A new manager on every call, over whatever PrefManager the provider returns.
    return newInstance(prefManagerProvider.get());
  }

  public static AddressManagerFactory create(Provider<PrefManager> prefManagerProvider) {
    return new AddressManagerFactory(prefManagerProvider);
  }

  public static AddressManager newInstance(PrefManager prefManager) {
    return new AddressManager(prefManager);
  }
}
