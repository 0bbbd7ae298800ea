/*
 * Wires the application's dependency graph by hand in Dagger style. A Builder gathers eight
 * modules: it insists on the app, network and React Native host modules and creates the rest. The
 * constructor keeps the five modules that are read later and calls initialize, which builds
 * providers in dependency order and wraps most of them in DoubleCheck so each yields one instance
 * per component. The get methods build fresh objects on every call from those shared instances,
 * and the inject methods fill fields of three workers, a messaging service and the application.
 * Two nested subcomponents borrow the parent's providers, one for a tabs activity and one for
 * React Native modules.
 */
package app.di2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import app.di3.ActivityScope;
import app.di3.AddressesServiceFactory;
import app.di3.AnalyticsFactory;
import app.di3.ApiClientFactory;
import app.di3.ApiRetrofitFactory;
import app.di3.AppModule;
import app.di3.ApplicationFactory;
import app.di3.BrazeFactory;
import app.di3.CacheProviderFactory;
import app.di3.ConfigFactory;
import app.di3.OverlayFactory;
import app.di3.ContextFactory;
import app.di3.CoreServiceFactory;
import app.di3.DataSourceFactory;
import app.di3.DetectorFactory;
import app.di3.FirebaseAnalyticsFactory;
import app.di3.FirebaseCrashlyticsFactory;
import app.di3.FirebaseInstallationsFactory;
import app.di3.FirebaseMessagingFactory;
import app.di3.FirebaseModule2;
import app.di3.FragmentActivityFactory;
import app.di3.MiroBexApplicationFactory;
import app.di3.HttpClientFactory;
import app.di3.LocalizationModule;
import app.di3.LocalizationServiceFactory;
import app.di3.MainActivityModule;
import app.di3.NetworkModule;
import app.di3.NotificationManagerFactory;
import app.di3.PlatformServiceFactory;
import app.di3.PreferenceStoreFactory;
import app.di3.ReactModulesProvider;
import app.di3.ReactNativeHostModule;
import app.di3.ReactNativeModulesFactory;
import app.di3.RemoteConfigFactory;
import app.di3.RepositoryFactory;
import app.di3.RetrofitFactory;
import app.di3.SettingsFactory;
import app.di3.SharedPreferencesFactory;
import app.di3.StartupModule;
import app.di3.TrackingServiceFactory;
import app.di3.UserServiceFactory;

import app.initialize.ActivityCallbacksInitializer;
import app.initialize.AppStateInitializer;
import app.initialize.BrazeInitializer;
import app.initialize.BrazeUninitializer;
import app.initialize.FirebaseInitState;
import app.initialize.FirebaseInitializer;
import app.initialize.FirebaseUninitializer;
import app.initialize.ListenForAuthStatusChanges;
import app.initialize.ListenForMarketingConsentChanges;
import app.initialize.LocalizationInitializer;
import app.initialize.NetworkReachabilityTracker;
import app.initialize.OverAirUpdatesInitializer;
import app.initialize.PackageVersionInitializer;
import app.initialize.RxErrorHandlerInitializer;
import app.initialize.ShortcutsInitializer;
import app.initialize.ProviderInstallerInitializer;
import thirdparty.CardScanInitializer;
import thirdparty.FlipperInitializer;
import thirdparty.SoLoaderInitializer;
import tracking.AppTrackingInitializer;
import logging.AppLoggingInitializer;
import app.auth.AuthRepository;
import app.jobs.DelayedJobScheduler;
import app.jobs.DelayedJobSchedulerFactory;
import app.monitoring.DataDogListener;
import app.monitoring.DataDogListenerFactory;
import app.prefs.PrefManager;
import app.prefs.PrefManagerFactory;
import app.repository.UserProfileRepositoryFactory;
import app.updates.OverAirUpdatesPreferences;
import app.initialize.FirebaseInitStateFactory;
import app.logging.datadog.BuildInformationFactory;
import app.logging.datadog.DatadogLogEventListenerFactory;
import app.logging.datadog.LoggingConfigProviderFactory;
import app.logging.datadog.LoggingEventFilterFactory;
import app.di3.AppPreferencesFactory;
import app.di3.MainApplicationFactory;
import app.di3.OverlayFactory;
import app.di3.ReactApplicationContextFactory;
import androidx.work.WorkManager;
import auth.LoginStatus;
import auth.ObserveAuthState;
import auth.ObserveAuthStateFactory;
import com.main.mirobex.tracking.AppStateListener;
import com.squareup.moshi.Moshi;
import i18n.domain.AwaitTranslationsAction;
import interceptor.AuthInterceptor;
import interceptor.AuthInterceptorFactory;
import interceptor.ServiceInterceptor;
import interceptor.ServiceInterceptorFactory;
import lq.AuthenticatedState;
import lq.AuthenticatedStateFactory;
import manager.AddressManager;
import manager.AddressManagerFactory;
import manager.AdvertisingManager;
import okhttp3.OkHttpClient;
import reacthost.ReactNativeHostInternal;
import theseus.TheseusHost;
import theseus.TheseusPackage;
import theseus.TheseusPackageFactory;
import user.GetCurrentUserId;
import user.GetCurrentUserIdFactory;

import com.facebook.react.bridge.NativeModule;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.mirobex.features.ujet.domain.HandleUJetPushNotification;
import com.mirobex.features.ujet.domain.HandleUJetSignInRequest;
import com.mirobex.features.ujet.domain.InitializeUJet;
import com.mirobex.features.ujet.domain.RunInAppChat;
import com.mirobex.features.ujet.domain.SetUJetPropertiesInMemory;
import com.mirobex.reactnative.advertising.AdSupportModule;
import com.mirobex.reactnative.apprating.AppRatingReactModule;
import com.mirobex.reactnative.auth.AuthModule;
import com.mirobex.reactnative.debug.DebugModule;
import com.mirobex.reactnative.firebase.FirebaseModule;
import com.mirobex.reactnative.gdpr.ConsentModule;
import com.mirobex.reactnative.ota.OverAirUpdatesModule;
import com.mirobex.reactnative.payments.PaymentsModule;
import com.mirobex.reactnative.ujet.UJetModule;
import com.mirobex.shared.i18n.repository.LocalizationService;
import com.main.mirobex.MiroBexApplication;
import com.main.mirobex.MiroBexApplicationInjector;
import com.main.mirobex.MainApplication;
import com.main.mirobex.MainApplicationInjector;
import com.main.mirobex.data.source.api.AddressesService;
import com.main.mirobex.data.source.api.UserService;
import com.main.mirobex.data.source.manager.MiroBexFirebaseMessagingService;
import com.main.mirobex.data.source.schedule.BrazeRegisterGaidWorker;
import com.main.mirobex.data.source.schedule.BrazeRegisterUserWorker;
import com.main.mirobex.data.source.schedule.RefreshDeliveryZoneWorker;
import com.main.mirobex.presentation.common.activities.TabsActivity;

import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import workers.GaidWorkerInjector;
import workers.UserWorkerInjector;
import workers.ZoneWorkerInjector;


import i18n.domain.AppLanguage;
import i18n.domain.AwaitTranslations;
import i18n.domain.LocaleProvider;
import i18n.domain.LocalizationRepository;
import i18n.domain.TranslationLookup;
import i18n.domain.TranslationStore;


import app.repository.AddressRepository;
import app.repository.UserProfileRepository;


import app.initialize.ThirdPartySdkInitializer;


import tabs.TabsActivityMembers;







import resources.CacheStore;

import storage.AuthRepositoryFactory;
import storage.StorageFactory;
import storage.StorageModule;

import payment.ActivityRouter;

import privacy.ConsentStore;



import retrofit2.Retrofit;



import app.logging.datadog.BuildInformation;
import app.logging.datadog.DatadogLogEventListener;
import app.logging.datadog.LoggingConfigProvider;
import app.logging.datadog.LoggingEventFilter;


import push.MessagingServiceInjector;


import java.util.List;

import javax.inject.Provider;

/**
 * State lives in the provider fields, which initialize fills once. The getters and inject methods
 * only read them.
 */
public final class AppComponent implements AppComponent2 {
    /**
     * Read after construction by the Braze, notification-manager and settings factories.
     */
    public final AppModule appComponentRef;

    /**
     * Source of the Firebase analytics, crashlytics, messaging, remote-config and installations
     * objects. It is read here and by ReactSubcomponent.
     */
    public final FirebaseModule2 navigationProvider;

    /**
     * Supplies the MainApplication that each BrazeUninitializer receives.
     */
    public final ReactNativeHostModule sharedPrefsOwner;

    /**
     * Passed as the first argument to provideAppInitializer in getInitializers.
     */
    public final StartupModule analyticsProvider;

    /**
     * Used together with the context by both getAuthRepository and getTokenStore.
     */
    public final StorageModule storageModule;

    /**
     * The single Context from AppModule; nearly every other provider and getter reads it.
     */
    public Provider<Context> contextProvider;

    /**
     * One Moshi instance, shared by the API Retrofit and by PrefManager.
     */
    public Provider<Moshi> httpClientProvider;

    /**
     * Not wrapped in DoubleCheck, so this component keeps no single AuthenticatedState. It feeds
     * the auth interceptor and GetCurrentUserId.
     */
    public Provider<AuthenticatedState> userRepositoryProvider;

    /**
     * Not memoized here. It feeds AuthenticatedState and ObserveAuthState.
     */
    public Provider<AuthRepository> tokenStoreProvider;

    public Provider<AuthInterceptor> authenticatorProvider;

    /**
     * One AppLanguage from LocalizationModule, read by the service interceptor.
     */
    public Provider<AppLanguage> appLanguageProvider;

    public Provider<ServiceInterceptor> interceptorProvider;

    /**
     * The single OkHttpClient, carrying both the auth interceptor and the service interceptor. The
     * API Retrofit is built on it.
     */
    public Provider<OkHttpClient> apiClientProvider;

    /**
     * Retrofit for the user and addresses services. It is a separate object from
     * defaultRetrofitProvider, which LocalizationModule builds for the localization service.
     */
    public Provider<Retrofit> apiRetrofitProvider;

    public Provider<UserService> userServiceProvider;

    public Provider<PrefManager> appPreferencesProvider;

    public Provider<UserProfileRepository> userProfileRepositoryProvider;

    /**
     * A single DataDogListener built over the user profile repository. It is also given to
     * TabsActivity and to the auth-status listener.
     */
    public Provider<DataDogListener> profileSyncProvider;

    /**
     * A single DelayedJobScheduler, built on the WorkManager from navigationProvider2.
     */
    public Provider<DelayedJobScheduler> cacheCoordinatorProvider;

    /**
     * One FirebaseInitState, built from sharedPrefsProvider. Every Firebase initializer and
     * uninitializer shares it, so they all see the same state.
     */
    public Provider<FirebaseInitState> firebaseInitStateProvider;

    public Provider<Application> applicationProvider;

    public Provider<Retrofit> defaultRetrofitProvider;

    public Provider<LocalizationService> localizationServiceProvider;

    public Provider<TranslationStore> translationStoreProvider;

    public Provider<LocaleProvider> localeProvider;

    public Provider<LocalizationRepository> localizationRepositoryProvider;

    public Provider<TheseusHost> analyticsFactoryProvider;

    public Provider<TheseusPackage> trackerProvider;

    /**
     * The single React Native host, handed to MainApplication.
     */
    public Provider<ReactNativeHostInternal> trackingServiceProvider;

    public Provider<WorkManager> navigationProvider2;

    /**
     * There are two separate SharedPreferences singletons. This one, from
     * SharedPreferencesFactory, backs PrefManager, FirebaseInitState, the translation store and
     * the over-air settings. sharedPreferencesProvider, from AppPreferencesFactory, is read only
     * by PackageVersionInitializer.
     */
    public Provider<SharedPreferences> sharedPrefsProvider;

    public Provider<SharedPreferences> sharedPreferencesProvider;

    public Provider<LoggingConfigProvider> sessionProvider;

    public Provider<GetCurrentUserId> localeStoreProvider;

    /**
     * A single logging filter that combines the logging config with the current user id.
     */
    public Provider<LoggingEventFilter> apiClientProvider4;

    public Provider<BuildInformation> browserProvider;

    public Provider<DatadogLogEventListener> browserProvider2;

    public Provider<ObserveAuthState> browserProvider3;

    /**
     * A single CacheStore, read by ShortcutsInitializer. It is built from MainActivityModule with
     * the context and ObserveAuthState.
     */
    public Provider<CacheStore> buildInformationProvider;

    /**
     * A single AddressManager over PrefManager. Both the user worker and the delivery-zone worker
     * receive it as their push token store.
     */
    public Provider<AddressManager> buildInformationProvider2;

    /**
     * A single AddressesService on the API Retrofit, read by every AddressRepository.
     */
    public Provider<AddressesService> initializeProvider;

    /** The one consent store (NovusConsentRepository) behind every consent type. */
    public Provider<ConsentStore> consentStoreProvider;

    /**
     * Handed to each subcomponent so it can read this component's providers.
     */
    public final AppComponent self = this;

    public AppComponent(AppModule appModule, FirebaseModule2 firebaseModule, NetworkModule networkModule, StartupModule startupModule, LocalizationModule localizationModule, ReactNativeHostModule reactNativeHostModule, StorageModule storageModule, MainActivityModule mainActivityModule) {
        // Only the modules that get* methods read after construction are kept. Network,
        // localization and main-activity modules are used solely inside initialize.
        this.analyticsProvider = startupModule;
        this.storageModule = storageModule;
        this.appComponentRef = appModule;
        this.navigationProvider = firebaseModule;
        this.sharedPrefsOwner = reactNativeHostModule;
        // initialize receives the parameters, not the fields, so it does not depend on the
        // assignments above. It must still finish before any get or inject call.
        initialize(appModule, firebaseModule, networkModule, startupModule, localizationModule, reactNativeHostModule, storageModule, mainActivityModule);
    }

    public final void initialize(AppModule appModule, FirebaseModule2 firebaseModule, NetworkModule networkModule, StartupModule startupModule, LocalizationModule localizationModule, ReactNativeHostModule reactNativeHostModule, StorageModule storageModule, MainActivityModule mainActivityModule) {
        // Order matters here. Each create call receives a field's current value, so a provider
        // must be assigned before any later line passes it; moving one further down would hand
        // null to its dependents. The auth chain runs context, token store, authenticated state,
        // auth interceptor, OkHttp client, API Retrofit, user service, profile repository and then
        // DataDog listener.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));
        this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(networkModule));
        this.tokenStoreProvider = StorageFactory.create(storageModule, this.contextProvider);
        this.userRepositoryProvider = AuthenticatedStateFactory.create(this.tokenStoreProvider);
        this.authenticatorProvider = AuthInterceptorFactory.create(this.userRepositoryProvider);
        this.appLanguageProvider = DoubleCheck.provider(ConfigFactory.create(localizationModule));
        this.interceptorProvider = ServiceInterceptorFactory.create(this.appLanguageProvider);
        this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(networkModule, this.authenticatorProvider, this.interceptorProvider));
        this.apiRetrofitProvider = DoubleCheck.provider(ApiRetrofitFactory.create(networkModule, this.httpClientProvider, this.apiClientProvider));
        this.userServiceProvider = DoubleCheck.provider(UserServiceFactory.create(networkModule, this.apiRetrofitProvider));
        // Assigned here because PrefManager, FirebaseInitState and the translation store all take
        // it below.
        this.sharedPrefsProvider = DoubleCheck.provider(SharedPreferencesFactory.create(appModule, this.contextProvider));
        this.appPreferencesProvider = DoubleCheck.provider(PrefManagerFactory.create(this.sharedPrefsProvider, this.httpClientProvider));
        this.userProfileRepositoryProvider = DoubleCheck.provider(UserProfileRepositoryFactory.create(this.userServiceProvider, this.appPreferencesProvider));
        this.profileSyncProvider = DoubleCheck.provider(DataDogListenerFactory.create(this.userProfileRepositoryProvider));
        // The WorkManager provider is set before the DelayedJobScheduler that needs it.
        this.navigationProvider2 = DoubleCheck.provider(DetectorFactory.create(appModule, this.contextProvider));
        this.cacheCoordinatorProvider = DoubleCheck.provider(DelayedJobSchedulerFactory.create(this.navigationProvider2));
        this.firebaseInitStateProvider = DoubleCheck.provider(FirebaseInitStateFactory.create(this.sharedPrefsProvider));
        this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
        // Built from LocalizationModule alone, without the Moshi or OkHttp providers above.
        this.defaultRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(localizationModule));
        this.localizationServiceProvider = DoubleCheck.provider(LocalizationServiceFactory.create(localizationModule, this.defaultRetrofitProvider));
        this.translationStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(localizationModule, this.sharedPrefsProvider));
        this.localeProvider = RepositoryFactory.create(localizationModule);
        // A single repository combining the context, the remote localization service, the stored
        // translations and the locale.
        this.localizationRepositoryProvider = DoubleCheck.provider(DataSourceFactory.create(localizationModule, this.contextProvider, this.localizationServiceProvider, this.translationStoreProvider, this.localeProvider));
        this.analyticsFactoryProvider = AnalyticsFactory.create(reactNativeHostModule);
        this.trackerProvider = TheseusPackageFactory.create(this.analyticsFactoryProvider);
        this.trackingServiceProvider = DoubleCheck.provider(TrackingServiceFactory.create(reactNativeHostModule, this.trackerProvider));
        this.sharedPreferencesProvider = DoubleCheck.provider(AppPreferencesFactory.create(appModule, this.contextProvider));
        // Takes no module or provider.
        this.sessionProvider = LoggingConfigProviderFactory.create();
        this.localeStoreProvider = GetCurrentUserIdFactory.create(this.userRepositoryProvider);
        this.apiClientProvider4 = DoubleCheck.provider(LoggingEventFilterFactory.create(this.sessionProvider, this.localeStoreProvider));
        this.browserProvider = BuildInformationFactory.create(this.contextProvider);
        this.browserProvider2 = DoubleCheck.provider(DatadogLogEventListenerFactory.create(this.browserProvider));
        this.browserProvider3 = ObserveAuthStateFactory.create(this.tokenStoreProvider);
        this.buildInformationProvider = DoubleCheck.provider(CacheProviderFactory.create(mainActivityModule, this.contextProvider, this.browserProvider3));
        this.buildInformationProvider2 = DoubleCheck.provider(AddressManagerFactory.create(this.appPreferencesProvider));
        this.initializeProvider = DoubleCheck.provider(AddressesServiceFactory.create(networkModule, this.apiRetrofitProvider));
        // The lambda reads contextProvider when the store is first requested, not during wiring,
        // and DoubleCheck makes provideOverlay run only once. The cast gives the lambda a type
        // that DoubleCheck.provider accepts. getConsentStore and getPlatformService both return
        // this instance.
        this.consentStoreProvider = DoubleCheck.provider((dagger.internal.Factory<ConsentStore>) () -> OverlayFactory.provideOverlay(appModule, this.contextProvider.get()));
    }

    /**
     * Braze comes straight from BrazeFactory on each call, not from a cached provider. The push
     * registrar is a new AdvertisingManager.
     */
    @CanIgnoreReturnValue
    public final BrazeRegisterGaidWorker injectBrazeRegisterGaidWorker(BrazeRegisterGaidWorker worker) {
        GaidWorkerInjector.injectBraze(worker, BrazeFactory.provideBraze(this.appComponentRef));
        GaidWorkerInjector.injectPushRegistrar(worker, getPushRegistrar());
        return worker;
    }

    @CanIgnoreReturnValue
    public final BrazeRegisterUserWorker injectBrazeRegisterUserWorker(BrazeRegisterUserWorker worker) {
        // The profile repository and the address manager are component singletons. The token
        // store, the AppStateListener and the notification manager are built new for this worker.
        UserWorkerInjector.injectUserProfileRepository(worker, this.userProfileRepositoryProvider.get());
        UserWorkerInjector.injectBraze(worker, BrazeFactory.provideBraze(this.appComponentRef));
        UserWorkerInjector.injectPushTokenStore(worker, this.buildInformationProvider2.get());
        UserWorkerInjector.injectTokenStore(worker, getTokenStore());
        UserWorkerInjector.injectAppStateListener(worker, new AppStateListener());
        UserWorkerInjector.injectNotificationManager(worker, getNotificationManager());
        return worker;
    }

    /**
     * Base-class fields go through MiroBexApplicationInjector and the subclass field through
     * MainApplicationInjector. getInitializers builds every startup initializer at this point.
     */
    @CanIgnoreReturnValue
    public final MainApplication injectMainApplication(MainApplication instance) {
        MiroBexApplicationInjector.injectApplicationInitializer(instance, getInitializers());
        MiroBexApplicationInjector.injectHandleUJetPushNotification(instance, new HandleUJetPushNotification());
        MiroBexApplicationInjector.injectHandleUJetSignInRequest(instance, getHandleUJetSignInRequest());
        MiroBexApplicationInjector.injectInitializeUJet(instance, new InitializeUJet());
        // The host is the component's single instance, so repeated injection hands over the same
        // host.
        MainApplicationInjector.injectReactNativeHostInternal(instance, this.trackingServiceProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    public final RefreshDeliveryZoneWorker injectRefreshDeliveryZoneWorker(RefreshDeliveryZoneWorker instance) {
        // A new AddressRepository, built over a fresh login-status chain and the shared
        // AddressesService.
        ZoneWorkerInjector.injectAddressRepository(instance, getAddressRepository());
        ZoneWorkerInjector.injectPushTokenStore(instance, this.buildInformationProvider2.get());
        return instance;
    }

    @Override
    public TabsActivityInjector createActivityComponent(ActivityScope activityScope) {
        // A null scope throws NullPointerException. Each call returns a new subcomponent with its
        // own activity-level singletons, while sharing this component's singletons.
        Preconditions.checkNotNull(activityScope);
        return new ActivitySubcomponent(this.self, activityScope);
    }

    @Override
    public TabsComponent createNativeModulesComponent(ReactModulesProvider moduleProvider) {
        // A null provider throws NullPointerException. Each call returns a new subcomponent, and
        // that subcomponent rebuilds its modules on every createModules call.
        Preconditions.checkNotNull(moduleProvider);
        return new ReactSubcomponent(this.self, moduleProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call builds a new AuthenticatedState from a new AuthRepository instead of using
     * userRepositoryProvider.
     */
    public final AuthenticatedState getUserRepository() {
        return new AuthenticatedState(getTokenStore());
    }

    public final HandleUJetSignInRequest getHandleUJetSignInRequest() {
        // New per call, over the shared context.
        return new HandleUJetSignInRequest(this.contextProvider.get());
    }

    /**
     * The logging filter and the Datadog listener are the component's single instances.
     */
    public final AppLoggingInitializer getAppLoggingInitializer() {
        return new AppLoggingInitializer(this.apiClientProvider4.get(), this.browserProvider2.get());
    }

    public final AwaitTranslationsAction getLoadTranslations() {
        // A new action per call, wrapping the single localization repository.
        return new AwaitTranslationsAction(this.localizationRepositoryProvider.get());
    }

    @CanIgnoreReturnValue
    public final MiroBexFirebaseMessagingService injectMiroBexFirebaseMessagingService(MiroBexFirebaseMessagingService service) {
        MessagingServiceInjector.injectBraze(service, BrazeFactory.provideBraze(this.appComponentRef));
        return service;
    }

    /**
     * Each call builds LoginStatus over AuthenticatedState over AuthRepository, all of them new.
     */
    public final LoginStatus getUserLocaleProvider() {
        return new LoginStatus(getUserRepository());
    }

    public final ListenForAuthStatusChanges getListenForAuthStatusChanges() {
        // Combines a new token store with three singletons: the DataDog listener, PrefManager and
        // DelayedJobScheduler.
        return new ListenForAuthStatusChanges(getTokenStore(), this.profileSyncProvider.get(), this.appPreferencesProvider.get(), this.cacheCoordinatorProvider.get());
    }

    public final ListenForMarketingConsentChanges getListenForMarketingConsentChanges() {
        // getFirebaseInitializer and getBrazeInitializer each build their own uninitializer as
        // well. So two FirebaseUninitializer objects and two BrazeUninitializer objects reach this
        // listener, and the two Firebase ones share the single FirebaseInitState.
        return new ListenForMarketingConsentChanges(this.contextProvider.get(), getFirebaseInitializer(), getFirebaseUninitializer(), getBrazeInitializer(), getBrazeUninitializer(), getPlatformService());
    }

    public final LocalizationInitializer getLocalizationInitializer() {
        // New per call, over a new AwaitTranslationsAction.
        return new LocalizationInitializer(getLoadTranslations());
    }

    /**
     * Builds a new set of initializers on every call. getFirebaseInitializer and
     * getBrazeInitializer each run twice here: once directly and once inside
     * getListenForMarketingConsentChanges. Arguments are positional and must match the order of
     * MiroBexApplicationFactory.provideAppInitializer and StartupModule.provideStartupSequence.
     */
    public final MiroBexApplication.ApplicationInitializer getInitializers() {
        return MiroBexApplicationFactory.provideAppInitializer(this.analyticsProvider, getListenForAuthStatusChanges(), new RxErrorHandlerInitializer(), getFirebaseInitializer(), new ProviderInstallerInitializer(), getBrazeInitializer(), getActivityCallbacksInitializer(), getAppStateInitializer(), new NetworkReachabilityTracker(), getLocalizationInitializer(), new FlipperInitializer(), new SoLoaderInitializer(), new CardScanInitializer(), new ThirdPartySdkInitializer(),
                getPackageVersionInitializer(), getOverAirUpdatesInitializer(), new AppTrackingInitializer(), getAppLoggingInitializer(), getListenForMarketingConsentChanges(), getShortcutsInitializer());
    }

    public final NotificationManagerCompat getNotificationManager() {
        // Built per call from AppModule and the context.
        return NotificationManagerFactory.provideNotificationManager(this.appComponentRef, this.contextProvider.get());
    }

    public final OverAirUpdatesInitializer getOverAirUpdatesInitializer() {
        // Each call gets its own OverAirUpdatesPreferences from getSettings.
        return new OverAirUpdatesInitializer(this.contextProvider.get(), getSettings());
    }

    public final OverAirUpdatesPreferences getSettings() {
        // New per call, but always over the shared sharedPrefsProvider. Every instance, including
        // the one in OverAirUpdatesModule, therefore reads the same SharedPreferences object.
        return new OverAirUpdatesPreferences(this.sharedPrefsProvider.get());
    }

    public final PackageVersionInitializer getPackageVersionInitializer() {
        return new PackageVersionInitializer(this.applicationProvider.get(), this.sharedPreferencesProvider.get());
    }

    public final ShortcutsInitializer getShortcutsInitializer() {
        return new ShortcutsInitializer(this.buildInformationProvider.get());
    }

    public final BrazeUninitializer getBrazeUninitializer() {
        // The MainApplication comes from ReactNativeHostModule through MainApplicationFactory.
        return new BrazeUninitializer(MainApplicationFactory.provideMainApplication(this.sharedPrefsOwner));
    }

    public final FirebaseUninitializer getFirebaseUninitializer() {
        // The four Firebase services are requested from FirebaseModule2 on each call. Only the
        // init state is a component singleton.
        return new FirebaseUninitializer(FirebaseAnalyticsFactory.provideAnalytics(this.navigationProvider), FirebaseCrashlyticsFactory.provideCrashlytics(this.navigationProvider), FirebaseMessagingFactory.provideMessaging(this.navigationProvider), RemoteConfigFactory.provideRemoteConfig(this.navigationProvider), this.firebaseInitStateProvider.get());
    }

    public final AuthRepository getAuthRepository() {
        // Same inputs as getTokenStore but a different factory method. Only AuthModule calls this
        // one.
        return AuthRepositoryFactory.provide(this.storageModule, this.contextProvider.get());
    }

    /**
     * The inject overrides delegate to the inject methods above and drop the returned value, which
     * is the object that was passed in.
     */
    @Override
    public void inject(RefreshDeliveryZoneWorker worker) {
        injectRefreshDeliveryZoneWorker(worker);
    }

    public final ConsentStore getConsentStore() {
        // The same singleton that getPlatformService returns.
        return this.consentStoreProvider.get();
    }

    @Override
    public void inject(BrazeRegisterGaidWorker worker) {
        injectBrazeRegisterGaidWorker(worker);
    }

    @Override
    public void inject(BrazeRegisterUserWorker worker) {
        injectBrazeRegisterUserWorker(worker);
    }

    @Override
    public void inject(MiroBexFirebaseMessagingService service) {
        injectMiroBexFirebaseMessagingService(service);
    }

    @Override
    public void inject(MainApplication application) {
        injectMainApplication(application);
    }

    public final ActivityCallbacksInitializer getActivityCallbacksInitializer() {
        // New per call, over the single Application.
        return new ActivityCallbacksInitializer(this.applicationProvider.get());
    }

    public final AddressRepository getAddressRepository() {
        // Each repository gets a new LoginStatus chain and the shared AddressesService.
        return new AddressRepository(getUserLocaleProvider(), this.initializeProvider.get());
    }

    public final AdvertisingManager getPushRegistrar() {
        return new AdvertisingManager(this.contextProvider.get());
    }

    public final AppStateInitializer getAppStateInitializer() {
        // Its AppStateListener is separate from the ones given to user workers.
        return new AppStateInitializer(new AppStateListener());
    }

    public final AuthRepository getTokenStore() {
        // Each call asks StorageFactory for a repository, and this component does not cache it.
        // All auth consumers in this component except AuthModule use this method.
        return StorageFactory.provide(this.storageModule, this.contextProvider.get());
    }

    public final BrazeInitializer getBrazeInitializer() {
        // Gets the consent singleton and its own new BrazeUninitializer.
        return new BrazeInitializer(this.applicationProvider.get(), getPlatformService(), getBrazeUninitializer());
    }

    public final ConsentStore getPlatformService() {
        return this.consentStoreProvider.get();
    }

    public final FirebaseInitializer getFirebaseInitializer() {
        // Receives the consent store, fresh Firebase service objects from FirebaseModule2, its own
        // new FirebaseUninitializer and the shared init state. getInitializers and the consent
        // listener each get a separate FirebaseInitializer.
        return new FirebaseInitializer(getPlatformService(), FirebaseAnalyticsFactory.provideAnalytics(this.navigationProvider), FirebaseCrashlyticsFactory.provideCrashlytics(this.navigationProvider), FirebaseMessagingFactory.provideMessaging(this.navigationProvider), RemoteConfigFactory.provideRemoteConfig(this.navigationProvider), getFirebaseUninitializer(), this.firebaseInitStateProvider.get());
    }

    /**
     * A per-activity graph: the activity provider and the router provider are single within one
     * subcomponent. TabsActivity's other dependencies are read from the parent's fields and
     * getters.
     */
    public static final class ActivitySubcomponent implements TabsActivityInjector {
        public Provider<FragmentActivity> navigationProvider;

        public Provider<ActivityRouter> activityRouterProvider;

        public final ActivitySubcomponent self = this;

        public final AppComponent appComponent;

        public ActivitySubcomponent(AppComponent appComponent, ActivityScope activityScope) {
            // The parent must already be initialized, because injection reads its provider fields
            // directly.
            this.appComponent = appComponent;
            initialize(activityScope);
        }

        public final void initialize(ActivityScope activityScope) {
            this.navigationProvider = DoubleCheck.provider(FragmentActivityFactory.create(activityScope));
            // Built from the same ActivityScope, and returned by getTabsDependencies.
            this.activityRouterProvider = DoubleCheck.provider(CoreServiceFactory.create(activityScope));
        }

        @CanIgnoreReturnValue
        public final TabsActivity injectTabsActivity(TabsActivity instance) {
            // The user repository is new for each injection. The cache coordinator and profile
            // sync are the parent's singletons, while AwaitTranslations and TranslationLookup are
            // new.
            TabsActivityMembers.injectUserRepository(instance, this.appComponent.getUserRepository());
            TabsActivityMembers.injectCacheCoordinator(instance, this.appComponent.cacheCoordinatorProvider.get());
            TabsActivityMembers.injectProfileSync(instance, this.appComponent.profileSyncProvider.get());
            TabsActivityMembers.injectAwaitTranslations(instance, getAwaitTranslations());
            TabsActivityMembers.injectTranslationLookup(instance, new TranslationLookup());
            return instance;
        }

        @Override
        public void inject(TabsActivity instance) {
            injectTabsActivity(instance);
        }

        @Override
        public ActivityRouter getTabsDependencies() {
            return this.activityRouterProvider.get();
        }

        public final AwaitTranslations getAwaitTranslations() {
            // New per call, over the parent's single localization repository.
            return new AwaitTranslations(this.appComponent.localizationRepositoryProvider.get());
        }
    }

    /**
     * Holds no providers, so each createModules call builds every native module anew. Each module
     * asks ReactApplicationContextFactory for the context itself.
     */
    public static final class ReactSubcomponent implements TabsComponent {
        public final ReactSubcomponent self = this;

        public final AppComponent appComponent;

        public final ReactModulesProvider moduleContext;

        public ReactSubcomponent(AppComponent appComponent, ReactModulesProvider moduleProvider) {
            this.appComponent = appComponent;
            this.moduleContext = moduleProvider;
        }

        @Override
        public List<NativeModule> createModules() {
            // Arguments are positional and must match the order of
            // ReactNativeModulesFactory.provideReactNativeModules. getReactApplicationContext supplies the
            // AdSupportModule, which comes last.
            return ReactNativeModulesFactory.provideReactNativeModules(this.moduleContext, getPaymentsModule(), getAuthModule(), getUJetModule(), getDebugModule(), getFirebaseModule(), getConsentModule(), getOverAirUpdatesModule(), getAppRatingReactModule(), getReactApplicationContext());
        }

        public final AdSupportModule getReactApplicationContext() {
            return new AdSupportModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext));
        }

        public final AppRatingReactModule getAppRatingReactModule() {
            return new AppRatingReactModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext));
        }

        public final AuthModule getAuthModule() {
            return new AuthModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), this.appComponent.getAuthRepository());
        }

        public final ConsentModule getConsentModule() {
            return new ConsentModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), this.appComponent.getConsentStore());
        }

        public final DebugModule getDebugModule() {
            return new DebugModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext));
        }

        public final FirebaseModule getFirebaseModule() {
            // Uses the parent's consent store, and the parent's FirebaseModule2 for analytics and
            // installations.
            return new FirebaseModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), this.appComponent.getPlatformService(), FirebaseAnalyticsFactory.provideAnalytics(this.appComponent.navigationProvider), FirebaseInstallationsFactory.provideFirebaseInstallations(this.appComponent.navigationProvider));
        }

        public final OverAirUpdatesModule getOverAirUpdatesModule() {
            return new OverAirUpdatesModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), this.appComponent.getSettings());
        }

        public final PaymentsModule getPaymentsModule() {
            // The payment settings come from the parent's AppModule through SettingsFactory.
            return new PaymentsModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), SettingsFactory.provideSettings(this.appComponent.appComponentRef));
        }

        public final RunInAppChat getRunInAppChat() {
            // Each UJetModule gets its own RunInAppChat and its own SetUJetPropertiesInMemory.
            return new RunInAppChat(new SetUJetPropertiesInMemory());
        }

        public final UJetModule getUJetModule() {
            return new UJetModule(ReactApplicationContextFactory.provideReactApplicationContext(this.moduleContext), getRunInAppChat());
        }
    }

    /**
     * Only appModule, networkModule and reactNativeHostModule must be set, and build fills the
     * other five with new default modules. The Firebase, startup, storage and main-activity
     * modules have no setter, so only direct field writes change them.
     */
    public static final class Builder {
        public AppModule appModule;

        public FirebaseModule2 firebaseModule;

        public NetworkModule networkModule;

        public StartupModule startupModule;

        public LocalizationModule localizationModule;

        public ReactNativeHostModule reactNativeHostModule;

        public StorageModule storageModule;

        public MainActivityModule mainActivityModule;

        public Builder() {
        }

        public AppComponent2 build() {
            // Throws IllegalStateException naming the module class when a required module is
            // missing.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // Defaults are written back into the builder, so a second build reuses the same
            // default module objects.
            if (firebaseModule == null) this.firebaseModule = new FirebaseModule2();
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            if (startupModule == null) this.startupModule = new StartupModule();
            if (localizationModule == null) this.localizationModule = new LocalizationModule();
            Preconditions.checkBuilderRequirement(reactNativeHostModule, ReactNativeHostModule.class);
            if (storageModule == null) this.storageModule = new StorageModule();
            if (mainActivityModule == null) this.mainActivityModule = new MainActivityModule();
            return new AppComponent(appModule, firebaseModule, networkModule, startupModule, localizationModule, reactNativeHostModule, storageModule, mainActivityModule);
        }

        public Builder networkModule(NetworkModule networkModule) {
            // Null is rejected here with NullPointerException rather than at build.
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder localizationModule(LocalizationModule localizationModule) {
            this.localizationModule = Preconditions.checkNotNull(localizationModule);
            return this;
        }

        public Builder reactNativeHostModule(ReactNativeHostModule reactNativeHostModule) {
            this.reactNativeHostModule = Preconditions.checkNotNull(reactNativeHostModule);
            return this;
        }
    }
}
