/*
 * Hands out the Provider<TransportFactory> that PerfModule stores as sessionListeners, returned as
 * the provider itself rather than a resolved TransportFactory.
 */
package app.perf.di;

import com.google.firebase.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.android.datatransport.TransportFactory;

public final class SessionListenersFactory implements Factory<Provider<TransportFactory>> {
  public final PerfModule module;

  public SessionListenersFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public Provider<TransportFactory> get() {
    return provideSessionListeners(module);
  }

  public static SessionListenersFactory create(PerfModule module) {
    return new SessionListenersFactory(module);
  }

  public static Provider<TransportFactory> provideSessionListeners(
      PerfModule instance) {
    // A null stored in the module is rejected here with a NullPointerException carrying the fixed
    // message.
    return Preconditions.checkNotNull(instance.getSessionListeners(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
