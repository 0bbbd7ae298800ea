package app.perf.di;

import com.google.firebase.perf.session.SessionManager;

import providers.InstanceFactory;
import providers.NullChecks;

public final class SessionManagerFactory implements InstanceFactory<SessionManager> {
  public final PerfModule module;

  public SessionManagerFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(module);
  }

  public static SessionManagerFactory create(PerfModule module) {
    return new SessionManagerFactory(module);
  }

  /**
   * The module calls SessionManager.getInstance() on every request. A null result fails here
   * rather than at the first use.
   */
  public static SessionManager provideSessionManager(PerfModule instance) {
    return NullChecks.checkNotNull(instance.getSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
