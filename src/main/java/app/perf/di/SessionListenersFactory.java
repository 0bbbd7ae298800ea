package app.perf.di;

import app.di2.ComponentProvider;

import providers.InstanceFactory;
import providers.NullChecks;

import session.SessionListener;

/**
 * This supplies the module's ComponentProvider, not resolved listeners. The receiver does the
 * lookup itself.
 */
public final class SessionListenersFactory implements InstanceFactory<ComponentProvider<SessionListener>> {
  public final PerfModule module;

  public SessionListenersFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public ComponentProvider<SessionListener> get() {
    return provideSessionListeners(module);
  }

  public static SessionListenersFactory create(PerfModule module) {
    return new SessionListenersFactory(module);
  }

  /**
   * A null provider from the module is rejected with the message below on every get().
   */
  public static ComponentProvider<SessionListener> provideSessionListeners(
      PerfModule instance) {
    return NullChecks.checkNotNull(instance.getSessionListeners(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
