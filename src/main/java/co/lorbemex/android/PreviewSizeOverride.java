/*
 * Device checks on Build fields that decide whether the video preview uses the fixed size in
 * VIDEO_WIDTH and VIDEO_HEIGHT, 640 by 480.
 */
package co.lorbemex.android;

import android.os.Build;

public class PreviewSizeOverride {

    public static final Integer VIDEO_WIDTH = 640;
    public static final Integer VIDEO_HEIGHT = 480;

    /** The devices whose preview needs the fixed size. */
    public static boolean isEnabled() {
        return isHuawei() || isNokiaTa1004() || isSamsung() || isD2Device();
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNokiaTa1004() {
        // Unlike the two manufacturer checks, brand and model are compared case-sensitively.
        return Build.BRAND.equals("Nokia") && Build.MODEL.equals("TA-1004");
    }

    public static boolean isSamsung() {
        return "samsung".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isD2Device(){
        return Build.DEVICE.startsWith("d2");
    }
}
