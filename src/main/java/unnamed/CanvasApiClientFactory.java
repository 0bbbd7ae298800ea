package unnamed;

import com.snapchat.kit.sdk.login.networking.CanvasApiClient;

import javax.inject.Provider;

/**
 * Produces CanvasApiClient by passing its class to the API client's e(). LoginClientFactory uses
 * c() instead, so the two factories are not interchangeable.
 */
public final class CanvasApiClientFactory implements bw.c_2<CanvasApiClient> {
  public final LoginModule module;

  public final Provider<tu.b_2> clientProvider;

  public CanvasApiClientFactory(LoginModule module, Provider<tu.b_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public CanvasApiClient get() {
    return bw.d_2.c(clientProvider.get().e(CanvasApiClient.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static bw.c_2<CanvasApiClient> a(
      LoginModule module, Provider<tu.b_2> clientProvider) {
    return new CanvasApiClientFactory(module, clientProvider);
  }
}
