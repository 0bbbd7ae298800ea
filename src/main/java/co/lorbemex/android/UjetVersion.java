package co.lorbemex.android;

/**
 * A version information
 *
 */
public final class UjetVersion {

	/**
	 * SDK build number
	 */
	public static final String BUILD = "0.43.0";

}
