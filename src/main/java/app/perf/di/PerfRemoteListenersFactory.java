package app.perf.di;

import app.di2.ComponentProvider;

import providers.InstanceFactory;
import providers.NullChecks;

import remoteconfig.RemoteConfigListener;

/**
 * This hands out the provider object itself, not the listeners. Resolving the listeners is left to
 * whoever receives it.
 */
public final class PerfRemoteListenersFactory implements InstanceFactory<ComponentProvider<RemoteConfigListener>> {
  public final PerfModule module;

  public PerfRemoteListenersFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public ComponentProvider<RemoteConfigListener> get() {
    return provideRemoteConfigListeners(module);
  }

  public static PerfRemoteListenersFactory create(PerfModule module) {
    return new PerfRemoteListenersFactory(module);
  }

  /**
   * A null provider from the module is rejected here, so callers never get a null
   * ComponentProvider.
   */
  public static ComponentProvider<RemoteConfigListener> provideRemoteConfigListeners(
      PerfModule instance) {
    return NullChecks.checkNotNull(instance.getRemoteConfigListeners(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
