/*
 * Holds the four dependencies given to its constructor and returns them unchanged from its
 * getters. ConfigResolver, RemoteConfigManager and SessionManager are instead looked up through
 * getInstance() on each call. Each factory in this package calls one of these methods and applies
 * a non-null check, so a null constructor argument is caught only when its factory runs.
 */
package app.perf.di;

import com.google.firebase.FirebaseApp;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import com.google.firebase.inject.Provider;

import com.google.firebase.perf.config.ConfigResolver;

import com.google.firebase.installations.FirebaseInstallationsApi;

import com.google.firebase.remoteconfig.RemoteConfigComponent;

import com.google.android.datatransport.TransportFactory;

/**
 * Holds the dependencies that the performance factories hand out.
 */
public class PerfModule {
  public final FirebaseApp app;
  public final FirebaseInstallationsApi storage;
  /**
   * Kept as a Provider rather than a resolved value; this module never calls its get().
   */
  public final Provider<RemoteConfigComponent> remoteConfigListeners;
  /**
   * Returned as the Provider itself by getSessionListeners, which SessionListenersFactory hands
   * out.
   */
  public final Provider<TransportFactory> sessionListeners;

  public PerfModule(
      FirebaseApp app,
      FirebaseInstallationsApi storage,
      Provider<RemoteConfigComponent> remoteConfigListeners,
      Provider<TransportFactory> sessionListeners) {
    this.app = app;
    this.storage = storage;
    this.remoteConfigListeners = remoteConfigListeners;
    this.sessionListeners = sessionListeners;
  }

  /**
   * This is not stored in the module. Every call asks ConfigResolver.getInstance() again, so all
   * callers get whatever that returns.
   */
  public ConfigResolver providePerfConfig() {
    return ConfigResolver.getInstance();
  }

  public FirebaseApp getApp() {
    return app;
  }

  public FirebaseInstallationsApi getStorage() {
    return storage;
  }

  public Provider<RemoteConfigComponent> getRemoteConfigListeners() {
    return remoteConfigListeners;
  }

  public RemoteConfigManager getRemoteConfigManager() {
    return RemoteConfigManager.getInstance();
  }

  public SessionManager getSessionManager() {
    return SessionManager.getInstance();
  }

  public Provider<TransportFactory> getSessionListeners() {
    return sessionListeners;
  }
}
