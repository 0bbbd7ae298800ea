/*
 * Maps TelephonyManager's current network-type constant onto a coarse generation label. It returns
 * UNKNOWN when the service is missing, when the type is not listed, or when the call throws.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyInfo {
    /** The generation of the current mobile data network: "2G", "3G", "4G", "5G" or "UNKNOWN". */
    public static String getNetworkTypeNameFromContext(Context context) {
        // The Throwable catch also covers a SecurityException, which can occur where reading the
        // network type requires the phone-state permission and the app does not hold it.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "UNKNOWN";
            }
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN, mobile data carried over Wi-Fi, is grouped with LTE.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                // Only a standalone NR data connection reports this type; an NR link anchored on
                // LTE can report LTE and so be labelled 4G.
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // NETWORK_TYPE_UNKNOWN, meaning no data network, and any constant not listed above
                // end here.
                default:
                    return "UNKNOWN";
            }
        } catch (Throwable t) {
            return "UNKNOWN";
        }
    }
}
