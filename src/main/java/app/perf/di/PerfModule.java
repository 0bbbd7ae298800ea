package app.perf.di;

import appcore.CoreApp;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import app.di2.ComponentProvider;

import perfconfig.PerfConfig;

import perfstorage.PerfStorage;

import remoteconfig.RemoteConfigListener;

import session.SessionListener;

/**
 * Holds the dependencies that the performance factories hand out.
 */
public class PerfModule {
  /**
   * The fields are public and final and set only here. None is null-checked in this class, so a
   * null is caught by the matching factory's checkNotNull.
   */
  public final CoreApp app;
  public final PerfStorage storage;
  public final ComponentProvider<RemoteConfigListener> remoteConfigListeners;
  public final ComponentProvider<SessionListener> sessionListeners;

  public PerfModule(
      CoreApp app,
      PerfStorage storage,
      ComponentProvider<RemoteConfigListener> remoteConfigListeners,
      ComponentProvider<SessionListener> sessionListeners) {
    this.app = app;
    this.storage = storage;
    this.remoteConfigListeners = remoteConfigListeners;
    this.sessionListeners = sessionListeners;
  }

  /**
   * This is not stored in the module. Every call asks PerfConfig.getInstance() again, so all
   * callers get whatever that returns.
   */
  public PerfConfig providePerfConfig() {
    return PerfConfig.getInstance();
  }

  public CoreApp getApp() {
    return app;
  }

  public PerfStorage getStorage() {
    return storage;
  }

  public ComponentProvider<RemoteConfigListener> getRemoteConfigListeners() {
    return remoteConfigListeners;
  }

  /**
   * Like the session manager below, this comes from the library's getInstance() on each call
   * rather than from a field.
   */
  public RemoteConfigManager getRemoteConfigManager() {
    return RemoteConfigManager.getInstance();
  }

  public SessionManager getSessionManager() {
    return SessionManager.getInstance();
  }

  public ComponentProvider<SessionListener> getSessionListeners() {
    return sessionListeners;
  }
}
