/*
 * Supplies the cv.d_2 listener by returning the LoginRequester from loginRequesterProvider. The
 * login component wraps this factory in DoubleCheck, so one requester is kept as the listener.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginListenerFactory implements Factory<cv.d_2> {
  public final LoginModule module;

  public final Provider<LoginRequester> loginRequesterProvider;

  public LoginListenerFactory(
      LoginModule module, Provider<LoginRequester> loginRequesterProvider) {
    this.module = module;
    this.loginRequesterProvider = loginRequesterProvider;
  }

  @Override
  public cv.d_2 get() {
    // A null requester fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(loginRequesterProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<cv.d_2> a(
      LoginModule module, Provider<LoginRequester> loginRequesterProvider) {
    return new LoginListenerFactory(module, loginRequesterProvider);
  }
}
