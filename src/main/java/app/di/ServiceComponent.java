/*
 * Builds a FirebasePerformance through Dagger providers. The Builder takes one PerfModule and
 * rejects null, and build fails if no module was set. The constructor then calls initialize, which
 * makes seven providers from that module and passes them in a fixed order to
 * FirebasePerformance_Factory. That factory is wrapped in DoubleCheck, so getService returns one
 * instance per component, created on the first call.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.FirebasePerformance_Factory;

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

import com.google.firebase.perf.config.ConfigResolver;

import com.google.firebase.FirebaseApp;

import dagger.internal.Provider;


import com.google.firebase.installations.FirebaseInstallationsApi;

import com.google.firebase.remoteconfig.RemoteConfigComponent;

import com.google.android.datatransport.TransportFactory;

/**
 * Wires one FirebasePerformance from the providers that a PerfModule supplies.
 */
public final class ServiceComponent implements ServiceProvider {
    /**
     * These seven input providers are each made from the same PerfModule. None is wrapped in
     * DoubleCheck here, so this component does not cache their values.
     */
    public Provider<FirebaseApp> remoteConfigUpdaterProvider;
    public Provider<com.google.firebase.inject.Provider<RemoteConfigComponent>> setterProvider;
    public Provider<FirebaseInstallationsApi> then0Provider;
    public Provider<com.google.firebase.inject.Provider<TransportFactory>> loadFromStorageStageProvider;
    public Provider<RemoteConfigManager> remoteConfigManagerProvider;
    public Provider<ConfigResolver> executorProvider;
    public Provider<SessionManager> sessionManagerProvider;
    public Provider<FirebasePerformance> updaterProvider;

    /**
     * Must run before getService, because updaterProvider stays null until it does. Each input
     * field is assigned before the last step reads it, since create receives the field's value at
     * the time of the call.
     */
    public final void initialize(PerfModule perfModule) {
        remoteConfigUpdaterProvider = PerfAppFactory.create(perfModule);
        setterProvider = PerfRemoteListenersFactory.create(perfModule);
        then0Provider = PerfStorageFactory.create(perfModule);
        loadFromStorageStageProvider = SessionListenersFactory.create(perfModule);
        remoteConfigManagerProvider = RemoteConfigManagerFactory.create(perfModule);
        executorProvider = PerfConfigFactory.create(perfModule);
        sessionManagerProvider = SessionManagerFactory.create(perfModule);
        // Arguments are positional and must match FirebasePerformance_Factory.create. DoubleCheck
        // builds the instance on the first get and returns that same instance afterwards.
        updaterProvider = DoubleCheck.provider(FirebasePerformance_Factory.create(remoteConfigUpdaterProvider, setterProvider, then0Provider, loadFromStorageStageProvider, remoteConfigManagerProvider, executorProvider, sessionManagerProvider));
    }

    public ServiceComponent(PerfModule perfModule) {
        initialize(perfModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public FirebasePerformance getService() {
        return updaterProvider.get();
    }

    public static final class Builder {
        public PerfModule perfModule;

        public ServiceProvider build() {
            // Throws IllegalStateException naming PerfModule when setModule was never called.
            Preconditions.checkBuilderRequirement(perfModule, PerfModule.class);
            return new ServiceComponent(perfModule);
        }

        public Builder() {
        }

        public Builder setModule(PerfModule perfModule) {
            // A null module fails here with NullPointerException instead of reaching build.
            this.perfModule = Preconditions.checkNotNull(perfModule);
            return this;
        }
    }
}
