/*
 * Hands out the Provider<RemoteConfigComponent> stored in PerfModule, checked non-null with a
 * fixed message; the provider itself is returned, not a resolved component.
 */
package app.perf.di;

import com.google.firebase.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.remoteconfig.RemoteConfigComponent;

public final class PerfRemoteListenersFactory implements Factory<Provider<RemoteConfigComponent>> {
  public final PerfModule module;

  public PerfRemoteListenersFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public Provider<RemoteConfigComponent> get() {
    return provideRemoteConfigListeners(module);
  }

  public static PerfRemoteListenersFactory create(PerfModule module) {
    return new PerfRemoteListenersFactory(module);
  }

  public static Provider<RemoteConfigComponent> provideRemoteConfigListeners(
      PerfModule instance) {
    // A null passed to the PerfModule constructor fails here with a NullPointerException on each
    // get(), since the module does not check it.
    return Preconditions.checkNotNull(instance.getRemoteConfigListeners(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
