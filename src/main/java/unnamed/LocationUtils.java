package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.List;

/**
 * Location facts for {@link LocationEvent}.
 */
public final class LocationUtils {
    /** Installed packages, other than this one, that request ACCESS_MOCK_LOCATION. */
    public static int countMockLocationApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        int count = 0;
        for (PackageInfo info : packages) {
            if (info.requestedPermissions == null || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** "fine", "coarse" or "none", by the location permission this app holds. */
    public static String getLocationAccuracy(Context context) {
        if (PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return "fine";
        }
        if (PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return "coarse";
        }
        return "none";
    }

    /** The developer setting that allows mock locations, as "true" or "false". */
    public static String getMockLocationAllowed(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        return Boolean.toString("1".equals(value));
    }
}
