// Stand-in for the device-data SDK's configuration (not served by any registry), written from the
// callers in package unnamed. The values named by unnamed.ConfigKey live in an unnamed.SettingsStore,
// so the remote configuration's global section can override them by key.
package com.forter.mobile.fortersdk.models;

import unnamed.ConfigKey;
import unnamed.SettingsStore;

public class ForterSDKConfiguration {
    public final SettingsStore settings;
    public String siteId;
    public String mobileUid;
    public String currentAccountId;
    public String defaultUserAgent = "Android";

    public ForterSDKConfiguration(String siteId, String mobileUid) {
        this.siteId = siteId;
        this.mobileUid = mobileUid;
        settings = new SettingsStore();
        settings.putBoolean(ConfigKey.CACHE_EVENTS, true);
        settings.putBoolean(ConfigKey.IS_INTERNET_AVAILABLE, true);
        settings.putBoolean(ConfigKey.REDUCE_BACKGROUND_NETWORKING, false);
        settings.putBoolean(ConfigKey.COMPRESS_EVENTS, false);
        settings.putBoolean(ConfigKey.FORCE_GET_REQUESTS, false);
        settings.putInt(ConfigKey.EVENT_MAX_AGE_SECONDS, 3600);
        settings.putInt(ConfigKey.EVENT_CACHE_FOR_SECONDS, 60);
        settings.putInt(ConfigKey.BUFFER_MAX_EVENTS, 100);
        settings.putInt(ConfigKey.MAX_EVENT_SIZE, 50000);
        settings.putString(ConfigKey.BASE_API_URL, "");
        settings.putString(ConfigKey.ERROR_REPORTING_API_URL, "");
    }

    public ForterSDKConfiguration(ForterSDKConfiguration other) {
        settings = new SettingsStore(other.settings);
        siteId = other.siteId;
        mobileUid = other.mobileUid;
        currentAccountId = other.currentAccountId;
        defaultUserAgent = other.defaultUserAgent;
    }

    public void setConfigurationValue(ConfigKey key, String value) {
        settings.putString(key, value);
    }

    public int getEventCacheForSeconds() { return settings.getInt(ConfigKey.EVENT_CACHE_FOR_SECONDS); }
    public int getEventMaxAgeSeconds() { return settings.getInt(ConfigKey.EVENT_MAX_AGE_SECONDS); }
    public int getBufferMaxEvents() { return settings.getInt(ConfigKey.BUFFER_MAX_EVENTS); }
    public int getMaxEventSize() { return settings.getInt(ConfigKey.MAX_EVENT_SIZE); }
    public boolean shouldCacheEvents() { return settings.getBoolean(ConfigKey.CACHE_EVENTS); }
    public boolean isInternetAvailable() { return settings.getBoolean(ConfigKey.IS_INTERNET_AVAILABLE); }
    public boolean shouldReduceBackgroundNetworking() { return settings.getBoolean(ConfigKey.REDUCE_BACKGROUND_NETWORKING); }
    public boolean shouldCompressEvents() { return settings.getBoolean(ConfigKey.COMPRESS_EVENTS); }
    public boolean shouldForceGETRequests() { return settings.getBoolean(ConfigKey.FORCE_GET_REQUESTS); }
    public String getBaseApiUrl() { return settings.get(ConfigKey.BASE_API_URL); }
    public String getErrorReportingUrl() { return settings.get(ConfigKey.ERROR_REPORTING_API_URL); }
    public String getSiteId() { return siteId; }
    public String getMobileUid() { return mobileUid; }
    public String getCurrentAccountId() { return currentAccountId; }
    public String getDefaultUserAgent() { return defaultUserAgent; }
}
