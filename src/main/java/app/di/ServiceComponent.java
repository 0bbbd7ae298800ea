package app.di;

import inject.Checks;
import inject.SingletonProvider;

import perfclient.RemoteConfigClient;
import perfclient.RemoteConfigClientFactory;

import app.perf.di.PerfAppFactory;
import app.perf.di.PerfConfigFactory;
import app.perf.di.PerfModule;
import app.perf.di.PerfRemoteListenersFactory;
import app.perf.di.PerfStorageFactory;
import app.perf.di.RemoteConfigManagerFactory;
import app.perf.di.SessionListenersFactory;
import app.perf.di.SessionManagerFactory;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import perfconfig.PerfConfig;

import perfcore.PerfApp;

import javax.inject.Provider;

import providers.Optional;

import clock.Clock;

import remoteconfig.RemoteConfigListener;

import sessions.SessionListener;

/**
 * Wires one RemoteConfigClient from the providers that a PerfModule supplies.
 */
public final class ServiceComponent implements ServiceProvider {
    public Provider<PerfApp> remoteConfigUpdaterProvider;
    public Provider<Optional<RemoteConfigListener>> setterProvider;
    public Provider<Clock> then0Provider;
    public Provider<Optional<SessionListener>> loadFromStorageStageProvider;
    public Provider<RemoteConfigManager> remoteConfigManagerProvider;
    public Provider<PerfConfig> executorProvider;
    public Provider<SessionManager> sessionManagerProvider;
    public Provider<RemoteConfigClient> updaterProvider;

    /**
     * The seven providers must be assigned before the last step, because the client factory
     * receives the provider objects themselves; a field still null then stays null inside it.
     */
    public final void initialize(PerfModule perfModule) {
        remoteConfigUpdaterProvider = PerfAppFactory.create(perfModule);
        setterProvider = PerfRemoteListenersFactory.create(perfModule);
        then0Provider = PerfStorageFactory.create(perfModule);
        loadFromStorageStageProvider = SessionListenersFactory.create(perfModule);
        remoteConfigManagerProvider = RemoteConfigManagerFactory.create(perfModule);
        executorProvider = PerfConfigFactory.create(perfModule);
        sessionManagerProvider = SessionManagerFactory.create(perfModule);
        // Only the client is wrapped in SingletonProvider; the other providers are passed on as
        // their factories return them.
        updaterProvider = SingletonProvider.of(RemoteConfigClientFactory.create(remoteConfigUpdaterProvider, setterProvider, then0Provider, loadFromStorageStageProvider, remoteConfigManagerProvider, executorProvider, sessionManagerProvider));
    }

    public ServiceComponent(PerfModule perfModule) {
        initialize(perfModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public RemoteConfigClient getService() {
        return updaterProvider.get();
    }

    public static final class Builder {
        public PerfModule perfModule;

        public ServiceProvider build() {
            // Fails when setModule was never called; there is no default module.
            Checks.checkBuilderRequirement(perfModule, PerfModule.class);
            return new ServiceComponent(perfModule);
        }

        public Builder() {
        }

        public Builder setModule(PerfModule perfModule) {
            // Null is rejected here, at set time, rather than later in build.
            this.perfModule = Checks.checkNotNull(perfModule);
            return this;
        }
    }
}
