/*
 * create() reads the host application's manifest meta-data and theme, and the constructor turns
 * them, together with the UjetOption values, into fields fixed at construction. The result is
 * stored in the static instance that the rest of the SDK reads.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's configuration: the company settings the host declares as application meta-data
 * (co.lorbemex.android.companyKey, .companyUrl, .appIdentifier, .phoneNumber, .deflectionEnabled,
 * .voipTestUrl)
 * joined with the options given to Ujet.init / Ujet.setOptions. One shared instance, replaced by
 * each create().
 */
public class UjetConfiguration {

    public static final String META_PREFIX = "co.lorbemex.android.";

    /**
     * Assigned by create(); public and not final.
     */
    public static UjetConfiguration instance;

    /**
     * Null when the manifest does not declare it; getCompanyId answers this value.
     */
    public final String companyKey;
    /** Server root, e.g. "https://company.example/"; authentication is asked for here. */
    public final String baseUrl;
    /** REST endpoint under baseUrl that the API calls go to. */
    public final String endpointUrl;
    public final String appIdentifier;
    public final String phoneNumber;
    public final boolean deflectionEnabled;
    /** The VoIP connectivity test page (VoipAvailability); none declared, no test runs. */
    public final String voipTestUrl;

    public final int logLevel;
    public final boolean exceptionHandlerEnabled;
    public final double pstnFallbackSensitivity;
    public final boolean showSingleChannel;
    public final boolean darkModeEnabled;
    public final String defaultLanguage;
    public final String fallbackPhoneNumber;
    public final boolean autoMinimizeCallView;
    public final boolean removeAgentIconBorder;
    public final boolean isTextResizeDisabled;
    public final boolean hideAttachments;
    /** Draws agent avatars without their colored ring. */
    public boolean hideAvatarBorder;
    public final int defaultThemeId;

    public UjetConfiguration(Bundle metaData, int defaultThemeId, UjetOption option) {
        // Missing meta-data, whether none is declared or the lookup failed, reads as an empty
        // bundle: strings come back null, booleans false and baseUrl becomes "/".
        final Bundle data = metaData != null ? metaData : new Bundle();
        companyKey = data.getString(META_PREFIX + "companyKey");
        String url = data.getString(META_PREFIX + "companyUrl", "");
        baseUrl = url.endsWith("/") ? url : url + "/";
        endpointUrl = baseUrl + "api/v2/";
        appIdentifier = data.getString(META_PREFIX + "appIdentifier");
        phoneNumber = data.getString(META_PREFIX + "phoneNumber");
        deflectionEnabled = data.getBoolean(META_PREFIX + "deflectionEnabled", false);
        voipTestUrl = data.getString(META_PREFIX + "voipTestUrl");

        // option must not be null; its values are read once here, so changes made to the option
        // afterwards do not reach this configuration.
        logLevel = option.getLogLevel();
        exceptionHandlerEnabled = option.isUncaughtExceptionHandlerEnabled();
        pstnFallbackSensitivity = option.getPstnFallbackSensitivity();
        showSingleChannel = option.isShowSingleChannelEnabled();
        darkModeEnabled = option.isDarkModeEnabled();
        defaultLanguage = option.getDefaultLanguage();
        fallbackPhoneNumber = option.getFallbackPhoneNumber();
        autoMinimizeCallView = option.autoMinimizeCallView();
        removeAgentIconBorder = option.isRemoveAgentIconBorderEnabled();
        isTextResizeDisabled = option.staticFontSizeInPickerView();
        hideAttachments = option.hideMediaAttachmentInChat();
        this.defaultThemeId = defaultThemeId;
    }

    /**
     * Synchronized so concurrent calls build and publish one after another; the call that finishes
     * last leaves its configuration in instance.
     */
    public static synchronized UjetConfiguration create(Context context, UjetOption option) {
        Bundle metaData = null;
        int themeId = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
            // Stays 0 when the lookup fails.
            themeId = info.theme;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; a configuration is still built from empty meta-data.
            Logger.warning(e, "Application meta-data unavailable");
        }
        instance = new UjetConfiguration(metaData, themeId, option);
        return instance;
    }

    public String getCompanyId() {
        return companyKey;
    }
}
