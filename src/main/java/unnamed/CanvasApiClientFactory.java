/*
 * Supplies a CanvasApiClient to the login component by taking the current value from
 * clientProvider and calling e with the class on it.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.snapchat.kit.sdk.login.networking.CanvasApiClient;

import javax.inject.Provider;

public final class CanvasApiClientFactory implements Factory<CanvasApiClient> {
  public final LoginModule module;

  public final Provider<tu.b_2> clientProvider;

  public CanvasApiClientFactory(LoginModule module, Provider<tu.b_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public CanvasApiClient get() {
    // checkNotNull throws a NullPointerException with this message if e returns null, so callers
    // never receive null.
    return Preconditions.checkNotNull(clientProvider.get().e(CanvasApiClient.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CanvasApiClient> a(
      LoginModule module, Provider<tu.b_2> clientProvider) {
    return new CanvasApiClientFactory(module, clientProvider);
  }
}
