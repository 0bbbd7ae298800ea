// Stand-in for the device-data SDK's integration helpers (not served by any registry), written from
// the callers in package unnamed.
package com.forter.mobile.fortersdk.integrationkit;

import android.content.Context;
import android.provider.Settings;

public final class ForterIntegrationUtils {
    /** The device's ANDROID_ID, or null when it cannot be read. */
    public static String getDeviceUID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }
}
