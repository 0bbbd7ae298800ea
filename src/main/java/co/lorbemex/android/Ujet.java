package co.lorbemex.android;

import android.app.Application;

import co.lorbemex.android.internal.UjetInternal;

/**
 * Entry point of Ujet mobile SDK.
 *
 */
public class Ujet {

	/**
	 * Initialize Ujet SDK
	 *
	 * @param application Application
	 *
	 * @return true on success otherwise false
	 */
	public static boolean init(Application application) {
		// No setters are called on this builder, so every option takes its Builder default, for
		// example log level Log.WARN and network sensitivity 0.0.
		return UjetInternal.init(application, new UjetOption.Builder().build());
	}

	/**
	 * Set options for Ujet SDK
	 *
	 * @param ujetOption option data
	 *
	 */
	public static void setOptions(UjetOption ujetOption) {
		UjetInternal.setOptions(ujetOption);
	}

	/**
	 * Initialize Ujet SDK
	 *
	 * @param application Application
	 * @param ujetOption option data
	 *
	 * @return true on success otherwise false
	 */
	public static boolean init(Application application, UjetOption ujetOption) {
		// The option object is passed on as given. The log level and sensitivity range checks run
		// only in the Builder setters.
		return UjetInternal.init(application, ujetOption);
	}

	/**
	 * Start splash screen to dialog
	 *
	 * @param options Start options
	 */
	public static void start(UjetStartOptions options) {
		UjetInternal.start(options);
	}


	/**
	 * Start splash screen to dialog
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void start() {
		// The deprecated starters all use one argument order: menu key, custom data, IVR phone
		// number, then the flag startIvr sets, then the flag startWithoutSplash sets. Here every
		// argument is null or false.
		UjetInternal.start(null, null, null, false, false);
	}

	/**
	 * Start splash screen to dialog.
	 *
	 * @param ticketId ticket id
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void start(String ticketId) {
		UjetInternal.start(null, null, null, false, false);
	}

	/**
	 * Start new call, please make sure that initialize SDK is done
	 * before call this function.
	 *
	 * @param ticketId ticket id
	 * @param menuKey Menu key to indicate flow of help. Pass <b>null</b> to show
	 *                verticals of organization on UJET screen. You can find the
	 *                menu key inside help dashboard.
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void start(String ticketId, String menuKey) {
		// menuKey goes in the first slot, and a null menu key is passed through unchanged.
		UjetInternal.start(menuKey, null, null, false, false);
	}

	/**
	 * Start splash screen to dialog without customize menu id
	 *
	 * @param unsignedCustomData Custom data object without signing
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithCustomData(UjetCustomData unsignedCustomData) {
		UjetInternal.start(null, unsignedCustomData, null, false, false);
	}

	/**
	 * Start splash screen to dialog with customization
	 *
	 * @param ticketId ticket id
	 * @param unsignedCustomData Custom data object without signing
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithCustomData(String ticketId, UjetCustomData unsignedCustomData) {
		UjetInternal.start(null, unsignedCustomData, null, false, false);
	}

	/**
	 * Start new call, please make sure that initialize SDK is done
	 * before call this function.
	 *
	 * @param menuKey Menu key to indicate flow of help
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithMenuKey(String menuKey) {
		UjetInternal.start(menuKey, null, null, false, false);
	}

	/**
	 * Start new call with custom data, please make sure that initialize SDK is done
	 * before call this function.
	 *
	 * @param ticketId ticket id
	 * @param menuKey Menu key to indicate flow of help
	 * @param unsignedCustomData unsignedCustomData dictionary to attach vendor schema
	 *                data to the call (not signed)
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithCustomData(String ticketId, String menuKey, UjetCustomData unsignedCustomData) {
		UjetInternal.start(menuKey, unsignedCustomData, null, false, false);
	}

	/**
	 * Start new call with custom data, please make sure that initialize SDK is done
	 * before call this function.
	 *
	 * @param menuKey Menu key to indicate flow of help
	 * @param unsignedCustomData unsignedCustomData dictionary to attach vendor schema
	 *                data to the call (not signed)
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithMenuKeyAndCustomData(String menuKey, UjetCustomData unsignedCustomData) {
		UjetInternal.start(menuKey, unsignedCustomData, null, false, false);
	}

	/**
	 * Start new call without splash screen, please make sure that initialize SDK is done
	 * before call this function.
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startWithoutSplash() {
		// Only the last flag is true. This is the flag this method's documentation ties to
		// skipping the splash screen.
		UjetInternal.start(null, null, null, false, true);
	}

	/**
	 * Start IVR call
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startIvr() {
		// Only the fourth flag is true, and no phone number is supplied.
		UjetInternal.start(null, null, null, true, false);
	}

	/**
	 * Start IVR dialog
	 *
	 * @param phoneNumber Phone number for IVR call
	 *
	 * @deprecated use {@link #start(UjetStartOptions)} instead
	 */
	@Deprecated
	public static void startIvr(String phoneNumber) {
		// Same as startIvr(), but with the caller's number in the third slot.
		UjetInternal.start(null, null, phoneNumber, true, false);
	}

	/**
	 * Get current dialog status
	 *
	 * @return current status
	 */
	public static UjetStatus getStatus() {
		return UjetInternal.getStatus();
	}

	/**
	 * Discard active dialog
	 *
	 * @param completionCallback Callback
	 */
	public static void disconnect(UjetResponseCallback completionCallback) {
		UjetInternal.disconnect(completionCallback);
	}

	/**
	 * Clear all saved user data
	 *
	 */
	public static void clearUserData() {
		UjetInternal.clearUserData();
	}

	/**
	 * Set Ujet error callback.
	 *
	 * @param callback Error callback
	 *
	 * @deprecated use {@link #setUjetErrorListener(UjetErrorListener)} instead
	 */
	@Deprecated
	public static void setUjetErrorCallback(UjetErrorCallback callback) {
		UjetInternal.setUjetErrorCallback(callback);
	}

	/**
	 * Set Ujet error callback, receives error event
	 *
	 * @param listener Error listener
	 */
	public static void setUjetErrorListener(UjetErrorListener listener) {
		UjetInternal.setUjetErrorListener(listener);
	}

	/**
	 * Set Ujet event callback, receives events
	 *
	 * @param listener Ujet event listener
	 */
	public static void setUjetEventNotificationListener(UjetEventListener listener) {
		// The public name differs from the internal setter, but the same listener is forwarded.
		UjetInternal.setUjetEventListener(listener);
	}
}
