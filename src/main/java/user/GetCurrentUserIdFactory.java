/*
 * Dagger factory for GetCurrentUserId. get reads the AuthenticatedState provider on every call and
 * hands the result to newInstance, so each get builds a new instance. create wraps a provider, and
 * newInstance builds directly from a ready state.
 */
package user;

import lq.AuthenticatedState;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCurrentUserIdFactory implements Factory<GetCurrentUserId> {
  public final Provider<AuthenticatedState> authenticatedStateProvider;

  public GetCurrentUserIdFactory(Provider<AuthenticatedState> authenticatedStateProvider) {
    this.authenticatedStateProvider = authenticatedStateProvider;
  }

  @Override
  public GetCurrentUserId get() {
    return newInstance(authenticatedStateProvider.get());
  }

  public static GetCurrentUserIdFactory create(Provider<AuthenticatedState> authenticatedStateProvider) {
    return new GetCurrentUserIdFactory(authenticatedStateProvider);
  }

  public static GetCurrentUserId newInstance(AuthenticatedState authenticatedState) {
    return new GetCurrentUserId(authenticatedState);
  }
}
