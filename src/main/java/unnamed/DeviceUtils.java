/*
 * Static queries on the package manager and system services. Each set-returning method starts with
 * an empty set and returns it as is when the service or its list is null, so callers never get
 * null from them. getInstalledPackages passes flags through, and toPackageMap indexes the result
 * by package name.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Package-manager and system-service queries for {@link PackageInfoCollector}.
 */
public final class DeviceUtils {
    /**
     * The flags choose which PackageInfo fields are filled, for example
     * PackageManager.GET_PERMISSIONS for requestedPermissions.
     */
    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        return pm.getInstalledPackages(flags);
    }

    /**
     * Entries with a null package name are dropped. When two entries share a name, the later one
     * in the list replaces the earlier one.
     */
    public static Map<String, PackageInfo> toPackageMap(List<PackageInfo> packages) {
        Map<String, PackageInfo> map = new HashMap<>();
        for (PackageInfo info : packages) {
            if (info.packageName != null) {
                map.put(info.packageName, info);
            }
        }
        return map;
    }

    /** Class names of the running services this process can see. */
    public static HashSet<String> getRunningServiceNames(Context context) {
        HashSet<String> names = new HashSet<>();
        // getSystemService may return null, so the result is checked before use.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Integer.MAX_VALUE is the largest count the call accepts. Recent Android releases
            // limit this list to the caller's own services.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    if (info.service != null) {
                        // Keeps class names rather than package names, so two services of one
                        // package both appear.
                        names.add(info.service.getClassName());
                    }
                }
            }
        }
        return names;
    }

    /** Package names of the active device admins. */
    public static HashSet<String> getDeviceAdminNames(Context context) {
        HashSet<String> names = new HashSet<>();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A missing DevicePolicyManager and a null admin list (no active admins) both leave the
        // set empty.
        List<ComponentName> admins = dpm != null ? dpm.getActiveAdmins() : null;
        if (admins != null) {
            for (ComponentName admin : admins) {
                names.add(admin.getPackageName());
            }
        }
        return names;
    }

    /** Package names of the enabled accessibility services. */
    public static HashSet<String> getAccessibilityServiceNames(Context context) {
        HashSet<String> names = new HashSet<>();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            // FEEDBACK_ALL_MASK matches every feedback type, so no enabled service is left out
            // because of its feedback kind.
            List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (services != null) {
                for (AccessibilityServiceInfo info : services) {
                    // Services without resolved service info are skipped. Only package names are
                    // kept, so a package with several enabled services appears once.
                    if (info.getResolveInfo() != null && info.getResolveInfo().serviceInfo != null) {
                        names.add(info.getResolveInfo().serviceInfo.packageName);
                    }
                }
            }
        }
        return names;
    }

    public static boolean isEmpty(ConfigEntry[] entries) {
        return ArrayHelper.isNullOrEmpty(entries);
    }
}
