package co.lorbemex.android;

import android.content.Context;

import java.util.Locale;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

/**
 * The SDK's service locator: builds each shared part once, from the configuration that Ujet.init
 * made, and hands the same instance to every caller.
 */
public final class Injection {

    private static AppExecutors appExecutors;
    private static TaskRunner taskRunner;
    private static UploadRepository uploadRepository;
    private static CallManager callManager;
    private static LocalizationRepositoryImpl localizationRepository;

    private Injection() {
    }

    public static JsonDecoder getJsonDecoder() {
        return JsonSerializer.getInstance();
    }

    public static synchronized AppExecutors provideAppExecutors() {
        if (appExecutors == null) {
            appExecutors = new AppExecutors();
        }
        return appExecutors;
    }

    public static synchronized TaskRunner provideUseCaseHandler() {
        if (taskRunner == null) {
            taskRunner = new TaskRunner(new MainThreadExecutor(), new MainThreadExecutor());
        }
        return taskRunner;
    }

    public static synchronized ContextPreferences getContextPreferences(Context context) {
        if (ContextPreferences.instance == null) {
            ContextPreferences.instance = new ContextPreferences(context.getApplicationContext());
        }
        return ContextPreferences.instance;
    }

    public static synchronized UploadRepository provideUploadRepository(Context context) {
        if (uploadRepository == null) {
            uploadRepository = new UploadRepository();
        }
        return uploadRepository;
    }

    public static AuthManager getAuthManager(Context context) {
        final Context appContext = context.getApplicationContext();
        final JsonSerializer serializer = JsonSerializer.getInstance();
        return AuthManager.Companion.getInstance(UjetConfiguration.instance, appContext, provideAppExecutors(),
                serializer, provideUseCaseHandler(),
                new SaveEndUserUseCase(new PreferenceStore(appContext, serializer)),
                new GetPhoneNumber(new LanguagePreferences(appContext, serializer)));
    }

    public static ErrorHandler provideErrorHandler(Context context) {
        return new ErrorHandler(UjetInternal.getUjetErrorCallback(), UjetInternal.getUjetErrorListener(),
                context, CompanyStore.getInstance(context.getApplicationContext(), JsonSerializer.getInstance()));
    }

    // ---- Scheduled calls, phone-number entry, in-app IVR ----

    /** The language the SDK settles on (ChatTask answers with it). */
    public static ChatTask provideChooseLanguage(Context context) {
        return new ChatTask(provideLanguageManager(context));
    }

    /** The id of the menu selected under a direct-access key. */
    public static IdLookupUseCase provideGetSelectedMenuId(Context context) {
        return new IdLookupUseCase(new MenuCache(context.getApplicationContext(), JsonSerializer.getInstance()));
    }

    /** Where the end user's phone number is kept (PhoneNumberSaveUseCase, GetPhoneNumber). */
    public static SessionMarker provideSession(Context context) {
        return new LanguagePreferences(context.getApplicationContext(), JsonSerializer.getInstance());
    }

    public static GetPhoneNumber provideGetPhoneNumber(Context context) {
        return new GetPhoneNumber(new LanguagePreferences(context.getApplicationContext(), JsonSerializer.getInstance()));
    }

    public static EndUserResponses provideGetEndUser(Context context) {
        return new EndUserResponses(new PreferenceStore(context.getApplicationContext(), JsonSerializer.getInstance()));
    }

    /** The server half of the in-app IVR call. */
    public static InAppIvrCallContract provideInAppIvrCallDataSource(Context context) {
        return new InAppIvrCallRemote(provideApiManager(context));
    }

    // ---- end of scheduled calls, phone-number entry, in-app IVR ----

    public static UjetApi provideApiManager(Context context) {
        final AuthManager authManager = getAuthManager(context);
        final JsonSerializer serializer = JsonSerializer.getInstance();
        final RequestDispatcher dispatcher = RequestDispatcher.create(UjetConfiguration.instance, serializer,
                provideAppExecutors(), authManager, provideErrorHandler(context));
        return UjetApi.Companion.getInstance(UjetConfiguration.instance, provideAppExecutors(), serializer,
                getContextPreferences(context), dispatcher, authManager);
    }

    /** The one call manager: the call service and call pushes share the call it tracks. */
    public static synchronized CallManager getCallManager(Context context) {
        if (callManager == null) {
            final Context appContext = context.getApplicationContext();
            final UjetApi apiManager = provideApiManager(appContext);
            final VoipCallService voipCallService = new VoipCallService(appContext, getContextPreferences(appContext),
                    apiManager, new ChatTask(provideLanguageManager(appContext)), provideUseCaseHandler(),
                    LocalRepository.getInstance(appContext, UjetConfiguration.instance));
            callManager = new CallManager(apiManager, voipCallService);
        }
        return callManager;
    }

    // ---- language picker ----

    /** The company's settings, from the server and else the cache. */
    public static CachedDataSource provideCompanyDataSource(Context context) {
        final Context appContext = context.getApplicationContext();
        return new CachedDataSource(new RemoteCompanyStore(provideApiManager(appContext)),
                CompanyStore.getInstance(appContext, JsonSerializer.getInstance()));
    }

    /** Where the SDK's language is kept ("lang"). */
    public static PreferencesStore provideLanguageDataSource(Context context) {
        return new PreferencesStoreImpl(context.getApplicationContext());
    }

    /** A new manager each time: each caller sets its own (single) listener on it. */
    public static LanguageManager provideLanguageManager(Context context) {
        final Context appContext = context.getApplicationContext();
        final JsonSerializer serializer = JsonSerializer.getInstance();
        final CachedDataSource companySource = new CachedDataSource(
                new RemoteCompanyStore(provideApiManager(appContext)),
                CompanyStore.getInstance(appContext, serializer));
        return new LanguageManager(Locale.getDefault(), UjetConfiguration.instance, companySource,
                new PreferencesStoreImpl(appContext), new LanguagePreferences(appContext, serializer),
                LocalRepository.getInstance(appContext, UjetConfiguration.instance));
    }

    /**
     * The SDK style of the host's theme (light) and its ".Dark" variant, made once and shared
     * while alive.
     */
    public static synchronized UjetStyle ujetStyle(Context context) {
        UjetStyle style = UjetStyle.instance != null ? UjetStyle.instance.get() : null;
        if (style == null) {
            final Context appContext = context.getApplicationContext();
            final UjetConfiguration config = UjetConfiguration.instance;
            final int darkThemeId = UjetStyle.getStyleResourceId(appContext, "Dark", config);
            style = new UjetStyle(appContext, config,
                    appContext.obtainStyledAttributes(config.defaultThemeId, R.styleable.UjetAttrs),
                    appContext.obtainStyledAttributes(darkThemeId, R.styleable.UjetAttrs));
            UjetStyle.instance = new java.lang.ref.WeakReference<>(style);
        }
        return style;
    }

    public static GetCompany provideGetCompany(Context context) {
        final Context appContext = context.getApplicationContext();
        return new GetCompany(new RemoteCompanyStore(provideApiManager(appContext)),
                CompanyStore.getInstance(appContext, JsonSerializer.getInstance()));
    }

    public static GetMenus provideGetMenus(Context context) {
        final Context appContext = context.getApplicationContext();
        return new GetMenus(new MenuCache(appContext, JsonSerializer.getInstance()),
                new MenuRepository2(provideApiManager(appContext)), provideLanguageManager(appContext));
    }

    // ---- menu domain ----

    /** The menu cache and the server, for the menu use cases. */
    public static MenuDataSource provideMenuDataSource(Context context) {
        final Context appContext = context.getApplicationContext();
        return new MenuDataSource(new MenuCache(appContext, JsonSerializer.getInstance()),
                new MenuRepository2(provideApiManager(appContext)));
    }

    /** The menu selected under a direct-access key, in the SDK's language. */
    public static MenuUseCase2 provideGetSelectedMenu(Context context) {
        return new MenuUseCase2(provideMenuDataSource(context), provideLanguageManager(context));
    }

    /** The " / "-joined names from the top-level menu down to a menu. */
    public static MenuPathUseCase provideGetMenuPath(Context context) {
        return new MenuPathUseCase(provideMenuDataSource(context), provideLanguageManager(context));
    }

    /** Stores the menu the user picked, for the selected-menu use case. */
    public static RecordUpdateHandler provideSaveMenuSelection(Context context) {
        return new RecordUpdateHandler(provideMenuDataSource(context));
    }

    /** A menu by id from the cache or the server, in the SDK's language. */
    public static MenuUseCase provideGetMenu(Context context) {
        return new MenuUseCase(provideMenuDataSource(context), provideLanguageManager(context));
    }

    // ---- end of menu domain ----

    // ---- loading screen ----

    /** Whether a channel opens the pre-session smart actions screen first. */
    public static GetPsa provideGetPsa(Context context) {
        return new GetPsa(LocalRepository.getInstance(context.getApplicationContext(), UjetConfiguration.instance));
    }

    // ---- end of loading screen ----

    // ---- analytics and smart actions ----

    /** The one deflection event reporter: its three lookups start when it is first asked for. */
    public static synchronized DeflectionEventReporter provideDeflectionEventReporter(Context context) {
        if (DeflectionEventReporter.instance == null) {
            final Context appContext = context.getApplicationContext();
            DeflectionEventReporter.instance = new DeflectionEventReporter(getContextPreferences(appContext),
                    provideUseCaseHandler(), new EventMessage(provideApiManager(appContext)),
                    provideGetSelectedMenuId(appContext), provideChooseLanguage(appContext),
                    provideGetCompany(appContext));
        }
        return DeflectionEventReporter.instance;
    }

    /** Verification by biometrics or the device credential, for a smart-action screen. */
    public static BiometricVerifier provideBiometricVerifier(Context context, androidx.fragment.app.Fragment fragment) {
        final Context appContext = context.getApplicationContext();
        return new BiometricVerifier(context, LocalRepository.getInstance(appContext, UjetConfiguration.instance),
                provideApiManager(appContext), fragment);
    }

    // ---- end of analytics and smart actions ----

    // ---- audible messages ----

    /** The audible messages in the current language; one repository keeps them across screens. */
    public static synchronized ToggleFlagAction provideGetAudibleMessages(Context context) {
        if (localizationRepository == null) {
            localizationRepository = new LocalizationRepositoryImpl(new LocalizationRepositoryImpl.MemoryDataSource(),
                    new AudibleMessageService(provideApiManager(context.getApplicationContext())));
        }
        return new ToggleFlagAction(localizationRepository, provideLanguageManager(context));
    }
}
