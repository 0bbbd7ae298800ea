/*
 * Holds the SDK's process-wide static state and entry points. init records the host Application in
 * a RequestListenerHolder, registers activity lifecycle tracking, optionally installs an uncaught
 * exception handler, and marks the SDK initialized only at the end. Most other entry points call
 * checkInitialized first, which throws if init has not completed or the Application can no longer
 * be reached. start stores launch values in ContextPreferences before opening UjetActivity, while
 * getStatus and disconnect work out and end the current session from whichever communication
 * service is running. clearUserData resets the cached start values, the auth token and the SDK
 * preference files other than the auth one.
 */
package co.lorbemex.android.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.UjetErrorCallback;
import co.lorbemex.android.UjetErrorListener;
import co.lorbemex.android.UjetEventListener;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetResponseCallback;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.UjetStatus;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.Injection;
import co.lorbemex.android.BaseCommunicationService;
import co.lorbemex.android.SessionTracker;
import co.lorbemex.android.RequestListenerHolder;
import co.lorbemex.android.UjetExceptionHandler;
import co.lorbemex.android.AuthManager;
import co.lorbemex.android.Logger;
import co.lorbemex.android.UjetRuntimeException;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.ContextPreferences;
import co.lorbemex.android.SmartActionsManager;
import co.lorbemex.android.ProviderRegistry;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.io.File;
import java.lang.ref.WeakReference;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class UjetInternal {

	public static UjetEventListener ujetEventListener;
	public static RequestListenerHolder ujetRequestListener;
	public static UjetErrorListener ujetErrorListener;

	public static UjetErrorCallback ujetErrorCallback;

	/**
	 * Both references are weak so a stopped service or a destroyed activity can be collected;
	 * readers must handle get() returning null.
	 */
	public static WeakReference<BaseCommunicationService> communicationServiceReference;
	public static WeakReference<Activity> lastActivityReference;

	/**
	 * Boxed Boolean that init sets to true only as its last step.
	 */
	public static Boolean isInitialized = false;

	@NonNull
	public static synchronized Application checkInitialized() {
		// Both checks are needed: the flag alone does not prove the holder exists, and the
		// holder's applicationReference can still return null, which is checked below.
		if (!isInitialized || ujetRequestListener == null) {
			throw new UjetRuntimeException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate");
		}

		Application application = ujetRequestListener.applicationReference.get();
		if (application == null) {
			throw new UjetRuntimeException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate");
		}

		return application;
	}

	/**
	 * Counts SDK activities by their "co.lorbemex.android." package prefix and remembers the last
	 * resumed host-app activity.
	 */
	public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		// Number of SDK-package activities created and not yet destroyed; only the callbacks below
		// change it.
		private int activityCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			final Package activityPackage = activity.getClass().getPackage();
			// For example, opening two SDK activities raises the count to 2 and sets backgrounded
			// to true. Destroying one leaves 1 with no change, and destroying the second brings it
			// to 0 and sets backgrounded to false.
			if (activityPackage != null && activityPackage.getName().startsWith("co.lorbemex.android.")) {
				activityCount++;
				SessionTracker.SessionTrackerHolder.getInstance().setBackgrounded(true);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// This callback records only host-app activities, so SDK screens do not replace the
			// last host activity.
			if (activity.getClass().getPackage() != null
					&& !activity.getClass().getPackage().getName().startsWith("co.lorbemex.android.")) {
				lastActivityReference = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			final Package activityPackage = activity.getClass().getPackage();
			// Destroying the recorded host activity drops the reference; other host activities
			// leave it in place.
			if (activityPackage != null && !activityPackage.getName().startsWith("co.lorbemex.android.")
					&& lastActivityReference != null && lastActivityReference.get() == activity) {
				lastActivityReference.clear();
				lastActivityReference = null;
			}

			if (activityPackage != null && activityPackage.getName().startsWith("co.lorbemex.android.")) {
				--activityCount;
				if (activityCount == 0) {
					SessionTracker.SessionTrackerHolder.getInstance().setBackgrounded(false);
				}
			}
		}
	};

	public static synchronized boolean init(Application application, UjetOption ujetOptions) {
		// The Application itself must implement UjetRequestListener, because the
		// RequestListenerHolder is built from it.
		if (!(application instanceof UjetRequestListener)) {
			throw new UjetRuntimeException("Please implement UjetRequestListener in your Application class");
		}

		// Init UJET config
		final UjetConfiguration ujetConfig = UjetConfiguration.create(application, ujetOptions);
		ujetRequestListener = new RequestListenerHolder(application);

		Logger.start("UJET", ujetConfig.logLevel);

		final Context applicationContext = application.getApplicationContext();
		// Each init empties the outgoing_call preferences file, so outgoing-call values from an
		// earlier process or init are not carried over.
		applicationContext.getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE).edit().clear().apply();

		// Register an activity lifecycle callback
		application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
		// Coming right after the unregister call, this leaves a single registration on repeated
		// init, rather than two that would count each SDK activity twice.
		application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

		Logger.info("Succeed to initialize UJET");

		// Handle exceptions when exceptionHandlerEnabled
		if (ujetConfig.exceptionHandlerEnabled) {
			// The current default handler is wrapped, not replaced. An existing
			// UjetExceptionHandler is left as it is, so repeated init calls do not nest wrappers.
			final Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (currentHandler instanceof UjetExceptionHandler) {
				Logger.debug("UncaughtExceptionHandler is already installed");
			} else {
				Thread.setDefaultUncaughtExceptionHandler(
						new UjetExceptionHandler(application, currentHandler));
			}
		}

		SmartActionsManager.initialize(application, ProviderRegistry.INSTANCE);

		// Set last: if any step above throws, the flag stays false and checkInitialized keeps
		// rejecting calls.
		isInitialized = true;

		// Every call that completes returns true; failures surface as exceptions.
		return true;
	}

	public static synchronized void setOptions(UjetOption options) {
		final Application application = checkInitialized();
		// A fresh configuration is built from the new options, and here it is applied only to
		// logging and the exception handler.
		final UjetConfiguration ujetConfig = UjetConfiguration.create(application, options);

		Logger.start("UJET", ujetConfig.logLevel);

		if (ujetConfig.exceptionHandlerEnabled) {
			final Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (currentHandler instanceof UjetExceptionHandler) {
				Logger.debug("UncaughtExceptionHandler is already installed");
			} else {
				Thread.setDefaultUncaughtExceptionHandler(
						new UjetExceptionHandler(application, currentHandler));
			}
		} else {
			// Uninstalling restores the handler that the UjetExceptionHandler wrapped, read from
			// its defaultHandler field.
			final Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (currentHandler instanceof UjetExceptionHandler) {
				Logger.debug("Uninstalling UjetUncaughtExceptionHandler");
				final UjetExceptionHandler ujetExceptionHandler = (UjetExceptionHandler) currentHandler;
				Thread.setDefaultUncaughtExceptionHandler(ujetExceptionHandler.defaultHandler);
			}
		}
	}

	public static synchronized void start(UjetStartOptions options) {
		Application application = checkInitialized();

		if (!(application instanceof UjetRequestListener)) {
			Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
			return;
		}

		final Context context = application.getApplicationContext();
		final ContextPreferences preferences = Injection.getContextPreferences(context);

		// Fills ContextPreferences from the start options before launching. isIvrMode goes to
		// launch as a separate argument.
		preferences.cachedCompanyId = options.getMenuKey();
		preferences.cachedToken = options.getIvrPhoneNumber();
		preferences.cachedUserId = options.getTicketId();
		preferences.customData = options.getUnsignedCustomData();
		preferences.setSplashSkipped(options.isSkipSplash());

		UjetActivity.launch(application, options.isIvrMode());
	}

	public static synchronized void start(String subdomainOrCompanyId, UjetCustomData configMap,
	                                      String ivrPhoneNumber, boolean shouldUsePstn, boolean callBackChatKey) {
		Application application = checkInitialized();

		if (!(application instanceof UjetRequestListener)) {
			Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
			return;
		}

		final Context context = application.getApplicationContext();
		final ContextPreferences preferences = Injection.getContextPreferences(context);
		preferences.cachedToken = ivrPhoneNumber;
		preferences.cachedCompanyId = subdomainOrCompanyId;
		preferences.customData = configMap;
		// This overload writes the skip_splash key straight into the underlying preferences using
		// callBackChatKey, where the options overload calls setSplashSkipped.
		preferences.preferences.edit().putBoolean("skip_splash", callBackChatKey).apply();

		UjetActivity.launch(application, shouldUsePstn);
	}

	public static synchronized void startUjetActivity() {
		Application application = checkInitialized();
		UjetActivity.launch(application, false);
	}

	public static void disconnect(UjetResponseCallback responseCallback) {
		final Application application = UjetInternal.checkInitialized();
		final Context context = application.getApplicationContext();

		Logger.verbose("End communication request received");

		// The callback is stored even when no session is running. The end broadcast is sent only
		// when getStatus reports a running service.
		AndroidUtils.responseCallback = responseCallback;

		if (UjetInternal.getStatus() != UjetStatus.None) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("co.lorbemex.broadcast.end_communication"));
		}
	}

	public static synchronized UjetStatus getStatus() {
		final Application application = UjetInternal.checkInitialized();
		// Services are checked in a fixed order, so if several are running, chat wins over voice
		// call and voice call wins over in-app IVR.
		if (AndroidUtils.isServiceRunning(application, UjetChatService.class)) {
			return UjetStatus.InChat;
		} else if (AndroidUtils.isServiceRunning(application, UjetCallService.class)) {
			return UjetStatus.InVoiceCall;
		} else if (AndroidUtils.isServiceRunning(application, UjetInAppIvrCallService.class)) {
			return UjetStatus.InPstnCall;
		} else {
			return UjetStatus.None;
		}
	}

	@Nullable
	public static BaseCommunicationService getCommunicationService() {
		return communicationServiceReference != null ? communicationServiceReference.get() : null;
	}

	public static UploadRepository getCurrentUploadRepository(Context context) {
		final BaseCommunicationService communicationService = getCommunicationService();
		// If no service is set or its weak reference has been cleared, a fresh upload repository
		// comes from Injection; otherwise the running service's callManager is used.
		return (communicationService == null) ? Injection.provideUploadRepository(context) :
				communicationService.callManager;
	}

	public static void setCommunicationService(BaseCommunicationService service) {
		// Null clears the reference, which makes getCommunicationService return null.
		UjetInternal.communicationServiceReference = service == null ? null : new WeakReference<>(service);
	}

	@Nullable
	public static Activity getLastActivity() {
		return lastActivityReference == null ? null : lastActivityReference.get();
	}

	@Nullable
	public static UjetEventListener getUjetEventListener() {
		return ujetEventListener;
	}

	public static void setUjetEventListener(@Nullable UjetEventListener listener) {
		ujetEventListener = listener;
	}

	@Nullable
	public static UjetRequestListener getUjetRequestListener() {
		// Returns the holder built in init as the listener, or null before init.
		return ujetRequestListener;
	}

	@Nullable
	public static UjetErrorListener getUjetErrorListener() {
		return ujetErrorListener;
	}

	public static void setUjetErrorListener(@Nullable UjetErrorListener listener) {
		ujetErrorListener = listener;
	}

	@Deprecated
	@Nullable
	public static UjetErrorCallback getUjetErrorCallback() {
		return ujetErrorCallback;
	}

	@Deprecated
	public static void setUjetErrorCallback(@Nullable UjetErrorCallback callback) {
		ujetErrorCallback = callback;
	}

	public static void clearUserData() {
		// Requires init. The steps below reset the in-memory start values first, then the auth
		// state, then the preference files.
		final Application application = checkInitialized();
		final Context context = application.getApplicationContext();

		Logger.verbose("Clear user data");

		final ContextPreferences preferences = Injection.getContextPreferences(context);
		preferences.cachedCompanyId = null;
		preferences.cachedToken = null;
		preferences.cachedUserId = null;
		preferences.customData = null;
		preferences.setSplashSkipped(false);

		final AuthManager authManager = Injection.getAuthManager(context);
		authManager.invalidateAuthToken();
		// user_name is removed from the auth preferences here, because the file loop below skips
		// the auth file by name.
		authManager.prefs.edit().remove("user_name").apply();

		// Clear every SDK preference file except the auth one
		final File dir = new File(context.getFilesDir().getParent() + "/shared_prefs/");
		final String[] children = dir.list();
		// dir.list() returns null when the directory is missing or cannot be read, and in that
		// case the loop is skipped.
		if (children != null && children.length > 0) {
			for (String filename : children) {
				// "co.lorbemex.android.preferences.42.xml" becomes "co.lorbemex.android.preferences.42"
				// and matches PREFIX. Clearing through getSharedPreferences also empties any
				// instance already loaded in this process, not just the file.
				final String prefsName = filename.replace(".xml", "");
				// Lowercasing makes the prefix test case-insensitive, since PREFIX itself is all
				// lowercase.
				if (prefsName.toLowerCase().startsWith(LocalRepository.PREFIX)
						&& !prefsName.equals("co.lorbemex.android.data.auth")) {
					context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
							.edit().clear().apply();
				}
			}
		}
	}

}
