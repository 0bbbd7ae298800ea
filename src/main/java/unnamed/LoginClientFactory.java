/*
 * Supplies a LoginClient by taking the current value from clientProvider and calling c with the
 * LoginClient class on it.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.snapchat.kit.sdk.login.networking.LoginClient;

import javax.inject.Provider;

public final class LoginClientFactory implements Factory<LoginClient> {
  public final LoginModule module;

  public final Provider<tu.b_2> clientProvider;

  public LoginClientFactory(LoginModule module, Provider<tu.b_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public LoginClient get() {
    // checkNotNull throws a NullPointerException with this message instead of returning a null
    // result from c.
    return Preconditions.checkNotNull(clientProvider.get().c(LoginClient.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginClient> a(
      LoginModule module, Provider<tu.b_2> clientProvider) {
    return new LoginClientFactory(module, clientProvider);
  }
}
