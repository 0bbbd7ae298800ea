package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "package" event report from installed-package data. Each section is written only when
 * its configuration list is present.
 */
public final class PackageInfoCollector
{
    /**
     * Order-sensitive rolling hash of version codes. An empty list gives 7; codes 2 then 3 give
     * 7*31+2=219, then 219*31+3=6792. Long overflow wraps silently, so the value is only useful
     * for comparing equality between runs.
     */
    public static long computeVersionHash(List<PackageInfo> list) {
        long result = 7L;
        for (int i = 0; i < list.size(); i++)
            result = result * 31L + list.get(i).versionCode;
        return result;
    }

    /**
     * Collects basic figures of the installed packages for the following event type:
     * <p><b><i>package</i></b></p>
     * Event: package
     */
    public static JSONObject buildPackageReport(Context context, ConfigEntry[] configPackages)
    {

        // @formatter:off

        final String KEY_JSON_TOTAL         = "total";
        final String KEY_JSON_CATEGORIES    = "categories";
        final String KEY_JSON_GROUPS        = "groups";
        final String KEY_JSON_PERMS         = "perms";
        final String KEY_JSON_SERVICE_PERMS = "servicePerms";
        final String KEY_JSON_INTENTS       = "intents";
        final String KEY_JSON_ADMIN         = "admins";
        final String KEY_JSON_VERSION_HASH  = "versionHash";
        final String KEY_JSON_ACCESSIBILITY_SERVICES = "accessibilityServices";

        final String KEY_JSON_NAMES         = "names";
        final String KEY_JSON_INSTALL_TIME  = "installTime";

        // @formatter:on

        JSONObject json = new JSONObject();

        // Any failure not caught inside ends the remaining sections, but sections already written
        // stay in the returned object, so the report can be partial. versionHash is written last
        // and is the first to be lost.
        try
        {
            // extract configuration lists
            final JSONArray grpList = FeatureConfigUtils.findJsonArray(configPackages, KEY_JSON_GROUPS);
            final JSONObject permList = FeatureConfigUtils.findJsonObject(configPackages, KEY_JSON_PERMS);
            final JSONObject servicePermList = FeatureConfigUtils.findJsonObject(configPackages, KEY_JSON_SERVICE_PERMS);
            final JSONArray intentList = FeatureConfigUtils.findJsonArray(configPackages, KEY_JSON_INTENTS);
            final JSONArray catList = FeatureConfigUtils.findJsonArray(configPackages, KEY_JSON_CATEGORIES);
            final JSONArray admList = FeatureConfigUtils.findJsonArray(configPackages, KEY_JSON_ADMIN);
            final JSONArray axList = FeatureConfigUtils.findJsonArray(configPackages, KEY_JSON_ACCESSIBILITY_SERVICES);

            // ask for the permissions and services if needed
            int flags = (permList == null ? 0 : PackageManager.GET_PERMISSIONS)
                    | (servicePermList == null ? 0 : PackageManager.GET_SERVICES);

            PackageManager pm = context.getPackageManager();

            // Permission and service arrays are filled only when the flags ask for them. Each of
            // those sections runs only when its flag was set, so the arrays are never read
            // unfilled.
            List<PackageInfo> pkgInfoList = DeviceUtils.getInstalledPackages(pm, flags);
            // total counts every returned package, our own included, unlike the permission
            // sections.
            json.put(KEY_JSON_TOTAL, pkgInfoList.size());

            // grab categories and system counters in one shot
            putSystemAndCategoryStats(catList, pkgInfoList, json);

            // check known app packages
            if (grpList != null)
            {
                // The package map is built only when groups are configured.
                Map<String, PackageInfo> pkgMap = DeviceUtils.toPackageMap(pkgInfoList);
                putGroups(grpList, pkgMap, json);
            }

            // init our own pkg
            String ourPkg = context.getPackageName();

            // check the permissions requested by other packages
            if (permList != null)
            {
                try
                {
                    // A perms section without a names array is skipped silently. A JSON failure
                    // here drops only this section, and later sections still run.
                    if (permList.has(KEY_JSON_NAMES))
                    {
                        JSONObject perms = permissionStats(
                                pkgInfoList,
                                ourPkg,
                                permList.getJSONArray(KEY_JSON_NAMES),
                                permList.optBoolean(KEY_JSON_INSTALL_TIME));

                        json.put(KEY_JSON_PERMS, perms);
                    }
                }
                catch (JSONException exc)
                {
                    SdkLog.logError();
                }
            }

            // check the services protected by the configured permissions
            if (servicePermList != null)
            {
                // The running-service lookup sits outside the inner try. If it fails, the outer
                // catch takes over and the rest of the report is skipped.
                HashSet<String> runningSvcsNames = DeviceUtils.getRunningServiceNames(context);
                try
                {
                    if (servicePermList.has(KEY_JSON_NAMES))
                    {
                        JSONObject servicePerms = servicePermissionStats(
                                pkgInfoList,
                                ourPkg,
                                servicePermList.getJSONArray(KEY_JSON_NAMES),
                                runningSvcsNames,
                                servicePermList.optBoolean(KEY_JSON_INSTALL_TIME));

                        json.put(KEY_JSON_SERVICE_PERMS, servicePerms);
                    }
                }
                catch (JSONException exc)
                {
                    SdkLog.logError();
                }
            }

            // check relation between installed packages and examined intents
            if (intentList != null)
                putIntentStats(intentList, pm, json);

            // check device admins
            if (admList != null)
                putPackageSet(admList, DeviceUtils.getDeviceAdminNames(context), KEY_JSON_ADMIN, json);

            // check accessibility services
            if (axList != null)
                putPackageSet(axList, DeviceUtils.getAccessibilityServiceNames(context), KEY_JSON_ACCESSIBILITY_SERVICES, json);

            // create hash based on packages' versions
            long versionHash = computeVersionHash(pkgInfoList);
            json.put(KEY_JSON_VERSION_HASH, versionHash);
        }
        catch (Throwable exc)
        {
            SdkLog.logError();
        }

        return json;
    }

    /**
     * Query package manager for given intent and counts how many results returned
     * <p>
     * may return zero count if the given intent does not match any packages or due to insufficient permissions.
     * @param pm Package's Manager instance
     * @param intentType Intent type could be one of {activity, service, receiver, contentProviders}
     * @param action Action values
     * @param data Data values
     * @param mimeType MIME Type
     * @param pkgFilter Intent declared package, can be empty
     * @param flags Package Manager flags, see API {@link PackageManager}
     * @param needInstallTime If there is a need to figure out last installed package time
     * @return Filled JSON structure, for example: {"count":XX, "latestInstallTime":XXX}, the latter only when
     *         requested; empty for an unknown type or a failed query
     */
    public static JSONObject queryIntentSummary(
        PackageManager pm,
        String intentType,
        String action,
        String data,
        String mimeType,
        String pkgFilter,
        int flags,
        boolean needInstallTime)
    {

        // @formatter:off

         final String KEY_JSON_COUNT         = "count";
         final String KEY_JSON_INSTALL_TIME  = "latestInstallTime";

        // @formatter:on

        JSONObject result = new JSONObject();

        // Stays null for an unrecognised intentType, which leaves the result empty.
        List<ResolveInfo> matches = null;

        // prepare and initialize the intent for querying
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(action))
            intent.setAction(action);

        // setData alone clears any type, and setType clears data, so both are set together when a
        // MIME type is given. A MIME type without data is ignored.
        if (!TextUtils.isEmpty(data))
        {
            Uri uri = Uri.parse(data);
            if (!TextUtils.isEmpty(mimeType))
                intent.setDataAndType(uri, mimeType);
            else
                intent.setData(uri);
        }

        // setPackage limits matching to that one package.
        if (!TextUtils.isEmpty(pkgFilter))
            intent.setPackage(pkgFilter);

        // match the intent according to input type
        try
        {
            // A null intentType makes the switch throw, and the catch turns that into an empty
            // result.
            switch (intentType)
            {
                // check matching activities
                case "activity":
                    matches = pm.queryIntentActivities(intent, flags);
                    break;

                // check matching services
                case "service":
                    matches = pm.queryIntentServices(intent, flags);
                    break;

                // check broadcast receivers
                case "receiver":
                    matches = pm.queryBroadcastReceivers(intent, flags);
                    break;

                // check content providers
                case "contentProviders":
                    matches = pm.queryIntentContentProviders(intent, flags);
                    break;
            }
        }
        catch (Throwable exc)
        {
            // swallow the exception and return the object with no results
            return result;
        }

        // A failed query returns an empty object. A successful query with no matches still writes
        // count 0.
        if (matches != null)
        {
            int size = matches.size();
            // Despite its name, this keeps the newest firstInstallTime. It stays 0 when no matched
            // package could be looked up.
            long latestUpdateTime = 0;

            if (needInstallTime)
            {
                for (ResolveInfo item : matches)
                {
                    String packageName = null;

                    // A ResolveInfo carries only one of these, depending on the kind of query.
                    if (item.activityInfo != null)
                        packageName = item.activityInfo.packageName;
                    else if (item.serviceInfo != null)
                        packageName = item.serviceInfo.packageName;
                    else if (item.providerInfo != null)
                        packageName = item.providerInfo.packageName;

                    // skip items without a package name
                    if (TextUtils.isEmpty(packageName))
                        // Failed retrieving package name from ResolveInfo
                        continue;

                    try
                    {
                        PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                        if (pInfo != null && pInfo.firstInstallTime > latestUpdateTime)
                            latestUpdateTime = pInfo.firstInstallTime;
                    }
                    // the package may have been removed after the query
                    catch (PackageManager.NameNotFoundException e)
                    {
                    }
                }
            }

            try
            {
                // count includes matches whose package name or info could not be read.
                result.put(KEY_JSON_COUNT, size);
                if (needInstallTime)
                    result.put(KEY_JSON_INSTALL_TIME, latestUpdateTime);
            }
            catch (JSONException e)
            {
            }
        }

        // return the final result
        return result;
    }


    /**
     * Match requested objects against available names
     * @param availalbleObjects
     *            Names that are available
     * @param requestedObjects
     *            JSON array of requested objects, each with a "name" and an optional "id"
     *
     * @return Struct : <code>{"count":XX, "data":[{"id":XX}, ...]}</code>
     */
    public static JSONObject matchInstalledIds(HashSet<String> availalbleObjects, JSONArray requestedObjects)
    {
        // @formatter:off

        final String KEY_JSON_COUNT         = "count";

        // @formatter:on

        JSONArray availableObjectsData = new JSONArray();
        // Counts every requested name that is available, including entries without an id and
        // repeated names.
        int totalCount = 0;

        for (int i = 0; i < requestedObjects.length(); i++)
        {
            JSONObject objToMatch = requestedObjects.optJSONObject(i);
            if (objToMatch != null)
            {
                // -1 marks a missing id, so an explicit id of -1 is counted but not listed.
                int availableObjectId = objToMatch.optInt("id", -1);
                String nameToMatch = objToMatch.optString("name");

                if (!TextUtils.isEmpty(nameToMatch) && availalbleObjects.contains(nameToMatch))
                {
                    totalCount++;

                    if (availableObjectId != -1)
                    {
                        try
                        {
                            JSONObject match = new JSONObject();
                            match.put("id", availableObjectId);
                            availableObjectsData.put(match);
                        }
                        catch (JSONException e) {}
                    }
                }
            }
        }

        JSONObject result = new JSONObject();

        try
        {
            result.put(KEY_JSON_COUNT, totalCount);
            // data is left out when no matched entry had an id.
            if (availableObjectsData.length() > 0)
                result.put("data", availableObjectsData);
        }
        catch (JSONException e) {}

        return result;
    }

    /**
     * Fill in the JSON item with the information below on each permission
     * <p>
     * counts the packages having a service protected by the permission
     * </p>
     * @param packageInfoList
     *            List of retrieved PackageInfo items
     * @param ourPkgName
     *            Our own package name
     * @param permissions
     *            JSON array of configuration file provided <code>permissions</code>
     * @param runningSvc
     *            Names of the running services, can be null
     * @param needInstallTime
     *            If there is a need to figure out last installed package time
     * @return Struct : <code>{"permission-name":{"count":XX, "isRunning":XX, "latestInstallTime":XXX}}</code>
     */
    public static JSONObject servicePermissionStats(
        List<PackageInfo> packageInfoList,
        String ourPkgName,
        JSONArray permissions,
        HashSet<String> runningSvc,
        boolean needInstallTime)
    {
        JSONObject result = new JSONObject();

        // create pairs based on permission name, counts and latest installation time
        for (int i = 0; i < permissions.length(); i++)
        {
            // Non-string or empty entries are skipped. A repeated permission is recomputed and
            // overwrites the same key.
            String permission = permissions.optString(i);

            if (TextUtils.isEmpty(permission))
                continue;

            int count = 0;
            // Stays null, and isRunning is omitted, when runningSvc is null or no matching service
            // has a name.
            Boolean isRunning = null;
            long latestUpdateTime = 0;

            for (PackageInfo item : packageInfoList)
            {
                if (item.packageName == null)
                    continue;

                // do not include our own package
                if (item.packageName.equals(ourPkgName))
                    continue;

                ServiceInfo[] requestedServices = item.services;

                if (requestedServices == null || requestedServices.length <= 0)
                    continue;

                // Only the first service protected by the permission in each package is
                // considered. count is therefore per package, and a later running service in the
                // same package is not seen.
                for (ServiceInfo sInfo : requestedServices)
                {
                    // check if current examined service is protected with the current permission
                    if (permission.equals(sInfo.permission))
                    {
                        ++count;

                        // in case we have extra permissions accomplishment key
                        if (needInstallTime)
                            if (item.firstInstallTime > latestUpdateTime)
                                latestUpdateTime = item.firstInstallTime;

                        // Services without a name do not affect isRunning.
                        if (runningSvc != null && sInfo.name != null)
                        {
                            if (runningSvc.contains(sInfo.name))
                            {
                                // Once true it stays true, since false is only assigned while the
                                // value is still null.
                                isRunning = true;
                                break;
                            }
                            else if (isRunning == null)
                            {
                                isRunning = false;
                            }
                        }

                        // stop looking for services in current package, continue to the next package
                        break;
                    }
                }
            }

            try
            {
                JSONObject info = new JSONObject();
                info.put("count", count);

                if (isRunning != null)
                    info.put("isRunning", isRunning.booleanValue());

                // latestInstallTime is 0 when no package matched.
                if (needInstallTime)
                    info.put("latestInstallTime", latestUpdateTime);

                result.put(permission, info);
            }
            catch (JSONException e) {}
        }

        return result;
    }

    /**
     * Fill in the JSON item with the information below on each permission
     * <p>
     * counts the packages requesting the permission
     * </p>
     * @param packageInfoList
     *            List of retrieved PackageInfo items
     * @param ourPkgName
     *            Our own package name
     * @param permissions
     *            JSON array of configuration file provided <code>permissions</code>
     * @param needInstallTime
     *            If there is a need to figure out last installed package time
     * @return Struct : <code>{"permission-name":{"count":XX, "latestInstallTime":XXX}}</code>
     */
    public static JSONObject permissionStats(
        List<PackageInfo> packageInfoList,
        String ourPkgName,
        JSONArray permissions,
        boolean needInstallTime)
    {
        JSONObject result = new JSONObject();

        // create pairs based on permission name, counts and latest installation time
        for (int i = 0; i < permissions.length(); i++)
        {
            // Non-string or empty entries are skipped. A repeated permission overwrites the same
            // key.
            String permission = permissions.optString(i);

            if (TextUtils.isEmpty(permission))
                continue;

            int count = 0;
            long latestUpdateTime = 0;

            for (PackageInfo item : packageInfoList)
            {
                if (item.packageName == null)
                    continue;

                // do not include our own package
                if (item.packageName.equals(ourPkgName))
                    continue;

                String[] requestedPermissions = item.requestedPermissions;

                if (requestedPermissions == null || requestedPermissions.length <= 0)
                    continue;

                // count is per package: the break after the first hit keeps duplicate entries in
                // requestedPermissions from counting twice.
                for (String permItem : requestedPermissions)
                {
                    // check if current examined app requested permission
                    if (permission.equals(permItem))
                    {
                        ++count;

                        // in case we have extra permissions accomplishment key
                        if (needInstallTime)
                            if (item.firstInstallTime > latestUpdateTime)
                                latestUpdateTime = item.firstInstallTime;

                        // stop looking for permission in current package, continue to the next package
                        break;
                    }
                }
            }

            try
            {
                JSONObject info = new JSONObject();
                info.put("count", count);

                // latestInstallTime is 0 when no package requested the permission.
                if (needInstallTime)
                    info.put("latestInstallTime", latestUpdateTime);

                result.put(permission, info);
            }
            catch (JSONException e) {}
        }

        return result;
    }

    /**
     * Fill in the JSON item with the information below on each packages group<br>
     * group statistics after considering total number in group and filling in the given JSON object
     * @param installedPackages
     *            Map of known installed packages
     * @param requestedPackages
     *            JSON array of configuration file provided <code>packages</code>
     * @param needInstallTime
     *            If there is a need to figure out last installed package time
     * @return Struct : <code>{"count":XX, "data":[{"id":XX, "installTime":XXX}, ...], "latestInstallTime":XXX}</code>
     */
    public static JSONObject groupStats(
        Map<String, PackageInfo> installedPackages,
        JSONArray requestedPackages,
        boolean needInstallTime)
    {
        // @formatter:off

        final String KEY_JSON_COUNT         = "count";

        // @formatter:on

        JSONArray availableGroupData = new JSONArray();

        int matchesAmount = 0;
        long latestUpdateTime = 0;

        for (int i = 0; i < requestedPackages.length(); i++)
        {
            String appName = null;
            Integer appIndex = null;

            // Entries may be objects with name and id, or bare package-name strings. Strings are
            // counted but never listed in data.
            JSONObject item = requestedPackages.optJSONObject(i);

            if (item != null)
            {
                appName = item.optString("name");
                // optInt gives 0 when id is missing, so every matching object entry is listed,
                // with id 0 if it had none.
                appIndex = item.optInt("id");
            }
            else
            {
                appName = requestedPackages.optString(i);
            }

            if (installedPackages.containsKey(appName))
            {
                // A repeated name is counted once per occurrence.
                ++matchesAmount;

                // pkgInfo is checked for null because containsKey does not guarantee a non-null
                // value.
                PackageInfo pkgInfo = installedPackages.get(appName);

                // in case we have extra installation time key
                if (needInstallTime && pkgInfo != null)
                {
                    if (pkgInfo.firstInstallTime > latestUpdateTime)
                        latestUpdateTime = pkgInfo.firstInstallTime;
                }

                if (appIndex != null)
                {
                    try
                    {
                        JSONObject availableItem = new JSONObject();
                        availableItem.put("id", appIndex);

                        if (pkgInfo != null && needInstallTime)
                            availableItem.put("installTime", pkgInfo.firstInstallTime);

                        availableGroupData.put(availableItem);
                    }
                    catch (JSONException e) {}
                }
            }
        }

        JSONObject result = new JSONObject();

        try
        {
            result.put(KEY_JSON_COUNT, matchesAmount);

            if (availableGroupData.length() > 0)
                result.put("data", availableGroupData);

            // latestInstallTime is 0 when nothing matched or no matched entry had package info.
            if (needInstallTime)
                result.put("latestInstallTime", latestUpdateTime);
        }
        catch (JSONException e) {}

        return result;
    }

    /** Subroutine of {@link #buildPackageReport} */
    public static void putPackageSet(JSONArray indices, HashSet<String> installed, String key, JSONObject result)
    {
        try
        {
            // Writes the matchInstalledIds result for the given names under key, such as admins or
            // accessibilityServices.
            result.put(key, matchInstalledIds(installed, indices));
        }
        catch (JSONException e)
        {
            String.format("Error filling %s packages result", key);
            SdkLog.logError();
        }
    }

    /** Subroutine of {@link #buildPackageReport} */
    public static void putSystemAndCategoryStats(JSONArray categories, List<PackageInfo> installedPackages, JSONObject result)
    {
        // mapping between category id and its system and data application counters
        try
        {
            // Keyed by ApplicationInfo.category.
            Map<Integer, ChoiceCounter> cats = new HashMap<>();
            int system = 0;

            for (PackageInfo pkg : installedPackages)
            {
                // Packages without applicationInfo count neither as system nor in any category.
                ApplicationInfo ai = pkg.applicationInfo;

                if (ai == null) continue;

                // check if the current examined application is system one or not, bitwise
                final boolean isSystem = (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                    ) > 0;

                // Updated system apps count as system too.
                if (isSystem)
                    ++system;

                // go to the next application if the categories list was not submitted, or not handling sdk 26 or more.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || categories == null)
                    continue;

                // check if this API category exists or not
                if (ai.category == ApplicationInfo.CATEGORY_UNDEFINED)
                    continue;

                // Categories are read only on API 26 and above with a configured list, as checked
                // just above.
                ChoiceCounter catCounter = cats.get(ai.category);

                // the first application of a category starts its counter
                if (catCounter == null)
                    cats.put(ai.category, new ChoiceCounter(isSystem));

                    // otherwise, update its system or data key
                else if (isSystem) catCounter.trueCount++;
                else catCounter.falseCount++;
            }

            // update the JSON with the system size
            result.put("system", system);

            // in case all needed collection is done we can proceed to categories filling
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || categories == null)
                return;

            try
            {
                // prepare a helper JSON object for categories filling
                JSONObject catHelper = new JSONObject();

                // Only configured ids with at least one app are written. Keys are the ids as
                // strings, and zero counters are left out.
                for (int i = 0; i < categories.length(); i++)
                {
                    // grab category id from submitted array
                    int catId = categories.optInt(i, ApplicationInfo.CATEGORY_UNDEFINED);
                    // Missing or non-numeric ids fall back to CATEGORY_UNDEFINED and are skipped.
                    if (catId == ApplicationInfo.CATEGORY_UNDEFINED) continue;

                    // get relevant counter according to current category id
                    ChoiceCounter catCounter = cats.get(catId);
                    if (catCounter == null) continue;

                    // add the counters of this category to the helper object
                    String categoryKey = String.valueOf(catId); // e.g. "0", "1", "2", etc
                    JSONObject json = new JSONObject();

                    if (catCounter.trueCount > 0)
                        json.put("system", catCounter.trueCount);

                    if (catCounter.falseCount > 0)
                        json.put("data", catCounter.falseCount);

                    catHelper.put(categoryKey, json);
                }

                // The categories key appears only on API 26 and above with a configured list.
                // system is written in every case.
                result.put("categories", catHelper);
            }

            // Failed filling up categories
            catch (Throwable exc)
            {
                SdkLog.logError();
            }
        }
        catch (JSONException e)
        {
            SdkLog.logError();
        }
    }

    /** Subroutine of {@link #buildPackageReport} */
    public static void putGroups(JSONArray groups, Map<String, PackageInfo> installedApps, JSONObject result)
    {
        // @formatter:off

        final String KEY_JSON_NAME          = "name";
        final String KEY_JSON_PACKAGES      = "packages";
        final String KEY_JSON_INSTALL_TIME  = "installTime";

        // @formatter:on

        try
        {
            JSONObject grpHelper = new JSONObject();

            // A non-object entry makes getJSONObject throw, and then no groups key is written at
            // all.
            for (int i = 0; i < groups.length(); i++)
            {
                JSONObject grpToMatch = groups.getJSONObject(i);
                // Unnamed groups are keyed by their index. A repeated name overwrites the earlier
                // group.
                String groupName = grpToMatch.optString(KEY_JSON_NAME, String.valueOf(i));

                // Groups without a packages key are left out.
                if (grpToMatch.has(KEY_JSON_PACKAGES))
                {
                    grpHelper.put(groupName, groupStats(installedApps, grpToMatch.getJSONArray(KEY_JSON_PACKAGES),
                        grpToMatch.optBoolean(KEY_JSON_INSTALL_TIME)));
                }
            }

            result.put("groups", grpHelper);
        }
        catch (JSONException e)
        {
            SdkLog.logError();
        }
    }

    /** Subroutine of {@link #buildPackageReport} */
    public static void putIntentStats(JSONArray intents, PackageManager packageManager, JSONObject result)
    {
        // @formatter:off

        final String KEY_JSON_ACTIVITY      = "activity";
        final String KEY_JSON_SERVICE       = "service";
        final String KEY_JSON_RECEIVER      = "receiver";
        final String KEY_JSON_CONTENT_PROVIDER = "contentProviders";
        final String KEY_JSON_ID            = "id";
        final String KEY_JSON_TYPE          = "type";
        final String KEY_JSON_ACTION        = "action";
        final String KEY_JSON_DATA          = "data";
        final String KEY_JSON_MIME_TYPE     = "mimeType";
        final String KEY_JSON_PACKAGE       = "package";
        final String KEY_JSON_FLAGS         = "flags";
        final String KEY_JSON_INSTALL_TIME  = "installTime";

        // @formatter:on

        try
        {
            JSONObject intentHelper = new JSONObject();
            // A non-object entry aborts the whole section, so no intents key is written.
            for (int i = 0; i < intents.length(); i++)
            {
                JSONObject intent = intents.getJSONObject(i);

                if (!intent.has(KEY_JSON_ID))
                    continue;

                // An entry needs an id and at least one of action, data or package, else it is
                // skipped.
                if (!(intent.has(KEY_JSON_ACTION) || intent.has(KEY_JSON_DATA) || intent.has(KEY_JSON_PACKAGE)))
                {
                    // Invalid intent information structure
                    continue;
                }

                String type = intent.optString(KEY_JSON_TYPE);

                // Checking the type here means an unknown type gets no entry rather than an empty
                // object.
                if (!(KEY_JSON_ACTIVITY.equals(type) || KEY_JSON_SERVICE.equals(type) || KEY_JSON_RECEIVER.equals(type)
                    || KEY_JSON_CONTENT_PROVIDER.equals(type)))
                {
                    // Skip unknown intent type
                    continue;
                }

                JSONObject intentRslt =
                    queryIntentSummary(
                        packageManager,
                        type,
                        intent.optString(KEY_JSON_ACTION),
                        intent.optString(KEY_JSON_DATA),
                        intent.optString(KEY_JSON_MIME_TYPE),
                        intent.optString(KEY_JSON_PACKAGE),
                        intent.optInt(KEY_JSON_FLAGS),
                        intent.optBoolean(KEY_JSON_INSTALL_TIME));

                // Results are keyed by the id as a string. A repeated id overwrites the earlier
                // result, and a non-numeric id becomes "0".
                intentHelper.put(String.valueOf(intent.optInt(KEY_JSON_ID)), intentRslt);
            }

            result.put("intents", intentHelper);
        }
        catch (JSONException e)
        {
            SdkLog.logError();
        }
    }
}
