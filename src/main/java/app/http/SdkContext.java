/*
 * Holds the SDK's client session, UI customization, settings, config, and version, region and
 * locale strings, plus a static instance slot. clientId starts non-null.
 */
package app.http;

import customization.UiCustomization;

public final class SdkContext {
    public static SdkContext instance;
    public HttpClient session;
    public UiCustomization listener;
    public ClientSettings settings;
    public SdkConfig config;
    public String sdkVersion;
    public String region;
    public String locale;
    public String clientId = "";
}
