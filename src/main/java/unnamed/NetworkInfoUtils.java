/*
 * Turns Android connectivity, Wi-Fi, traffic-counter and interface data into JSON, with a
 * caller-supplied prefs JSONObject switching optional fields on or off. collectNetworks walks each
 * Network from ConnectivityManager and fills addresses, proxies (through proxyToJson), DNS, and
 * the transport and capability ids that putTransports and putCapabilities filter. collectWifiInfo
 * reads the current connection, DHCP lease and scan results, and passes saved networks to
 * collectWifiConfigs, while collectInterfaces reads java.net interfaces directly. These four catch
 * every Throwable and return whatever JSON was built up to that point, so a failure yields a
 * partial result instead of an exception. The class keeps no state between calls.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static methods, so it is called without an instance.
 */
public abstract class NetworkInfoUtils {

    /**
     * Builds one JSON object per Network and appends it only if it gained at least one key. Prefs
     * flags prefixLen and dhcpServer, the useRef flag inside a proxy object, and the trans and
     * caps integer arrays opt into extra fields. A Throwable anywhere, such as a
     * SecurityException, ends the walk and returns the networks collected before it.
     */
    @SuppressLint("MissingPermission")
    public static JSONArray collectNetworks(Context context, JSONObject prefs) {
        JSONArray output = new JSONArray();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the service there is nothing to walk, so the empty array is returned.
            if (connectivityManager == null) {
                return output;
            }
            // Read once before the loop, then compared with each network's transports to decide
            // which entries get "active".
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks.length > 0) {
                for (Network network : networks) {
                    JSONObject json = new JSONObject();
                    // This can be null for a network that has gone away; the object can then only
                    // get transport, capability and active fields.
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    if (linkProperties != null) {
                        json.put("iface", linkProperties.getInterfaceName());
                        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                        if (!ArrayHelper.isEmpty(linkAddresses)) {
                            JSONArray addrsJRay = new JSONArray();
                            for (LinkAddress linkAddress : linkAddresses) {
                                if (linkAddress != null) {
                                    InetAddress inetAddress = linkAddress.getAddress();
                                    if (inetAddress != null) {
                                        // IPs
                                        JSONObject addrJson = new JSONObject();
                                        String addr = inetAddress.getHostAddress();
                                        String name = inetAddress.getCanonicalHostName();
                                        if (!TextUtils.equals(name, addr)) {
                                            addrJson.put("hostname", name);
                                        }
                                        addrJson.put("addr", addr);
                                        boolean prefixLen = prefs.optBoolean("prefixLen");
                                        if (prefixLen) {
                                            addrJson.put("prefixLen", linkAddress.getPrefixLength());
                                        }
                                        addrsJRay.put(addrJson);
                                    }
                                }
                            }
                            // "addrs" is written even when every entry was null, which gives an
                            // empty array.
                            json.put("addrs", addrsJRay);
                            // getDhcpServerAddress exists from API 30. Because this sits inside
                            // the non-empty-address branch, a link with no addresses never reports
                            // "dhcp", whatever the prefs say.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                boolean dhcpServer = prefs.optBoolean("dhcpServer");
                                if (dhcpServer) {
                                    Inet4Address dhcpServerAddress = linkProperties.getDhcpServerAddress();
                                    if (dhcpServerAddress != null) {
                                        String addr = dhcpServerAddress.getHostAddress();
                                        String name = dhcpServerAddress.getCanonicalHostName();
                                        JSONObject dhcpJSON = new JSONObject();
                                        if (!TextUtils.equals(name, addr)) {
                                            dhcpJSON.put("hostname", name);
                                        }
                                        dhcpJSON.put("addr", addr);
                                        json.put("dhcp", dhcpJSON);
                                    }
                                }
                            }
                        }
                        // The link's own proxy wins. The reflective getProxyForNetwork call runs
                        // only when there is none and prefs contains {"proxy":{"useRef":true}},
                        // because optBoolean defaults to false.
                        ProxyInfo proxyInfo = linkProperties.getHttpProxy();
                        if (proxyInfo != null) {
                            json.put("proxy", proxyToJson(proxyInfo));
                        } else {
                            JSONObject prefsProxy = prefs.optJSONObject("proxy");
                            boolean useReflection = prefsProxy != null && prefsProxy.optBoolean("useRef");
                            if (useReflection) {
                                try {
                                    // Any lookup or invocation failure is swallowed here, so the
                                    // object just lacks "proxy" and the rest of this network is
                                    // still collected.
                                    Object proxy = ConnectivityManager.class.getMethod("getProxyForNetwork", Network.class).invoke(connectivityManager, network);
                                    if (proxy instanceof ProxyInfo) {
                                        json.put("proxy", proxyToJson((ProxyInfo) proxy));
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                        List<InetAddress> dnsServers = linkProperties.getDnsServers();
                        if (!ArrayHelper.isEmpty(dnsServers)) {
                            // Keys are numbered from the list index plus one. A null entry still
                            // uses up its index, so servers at positions 0 and 2 with a null at 1
                            // become dns1 and dns3.
                            for (int i = 0; i < dnsServers.size(); i++) {
                                InetAddress inetAddress = dnsServers.get(i);
                                if (inetAddress != null) {
                                    JSONObject dnsJson = new JSONObject();
                                    String ip = inetAddress.getHostAddress();
                                    String name = inetAddress.getCanonicalHostName();
                                    if (!TextUtils.equals(name, ip)) {
                                        dnsJson.put("hostname", name);
                                    }
                                    dnsJson.put("addr", ip);
                                    // Locale.ENGLISH keeps the number in ASCII digits even under a
                                    // device locale that formats digits differently.
                                    json.put(String.format(Locale.ENGLISH, "dns%d", i + 1), dnsJson);
                                }
                            }
                        }
                        // Private DNS getters exist from API 28. "privateDnsActive" is written
                        // only when true, never as false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (linkProperties.isPrivateDnsActive()) {
                                json.put("privateDnsActive", true);
                            }
                            String privateDnsServerName = linkProperties.getPrivateDnsServerName();
                            if (!TextUtils.isEmpty(privateDnsServerName)) {
                                json.put("privateDnsName", privateDnsServerName);
                            }
                        }
                        String domains = linkProperties.getDomains();
                        if (!TextUtils.isEmpty(domains)) {
                            json.put("domains", domains);
                        }
                    }
                    // Capabilities are queried even when link properties were null. The "trans"
                    // and "caps" keys appear only if prefs holds those arrays.
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        JSONArray transPrefs = prefs.optJSONArray("trans");
                        if (transPrefs != null) {
                            putTransports(json, networkCapabilities, transPrefs);
                        }
                        JSONArray capsPrefs = prefs.optJSONArray("caps");
                        if (capsPrefs != null) {
                            putCapabilities(json, networkCapabilities, capsPrefs);
                        }
                    }
                    // Left null when either side is unknown, which is treated the same as false
                    // below.
                    Boolean active = null;
                    if (networkCapabilities != null && activeNetworkInfo != null) {
                        int activeType = activeNetworkInfo.getType();
                        // VPN is checked first, so a VPN network counts as active only when the
                        // active type is TYPE_VPN, whatever other transports it lists. Otherwise
                        // the legacy type must match the transport; for example, TYPE_WIFI with
                        // TRANSPORT_WIFI gives true. More than one network can match.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            active = ConnectivityManager.TYPE_VPN == activeType;
                        } else {
                            active = (ConnectivityManager.TYPE_MOBILE == activeType && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                                    || (ConnectivityManager.TYPE_WIFI == activeType && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                                    || (ConnectivityManager.TYPE_ETHERNET == activeType && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                                    || (ConnectivityManager.TYPE_BLUETOOTH == activeType && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
                        }
                    }
                    // Only true is written; false and null both leave the key out.
                    if (active != null && active) {
                        json.put("active", true);
                    }
                    // Drops networks for which nothing at all was found.
                    if (json.length() > 0) {
                        output.put(json);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return output;
    }

    /**
     * Keeps the requested capability ids that the network has, in request order, and always writes
     * them as "caps", possibly empty; a duplicated id is listed twice. Non-integer entries become
     * -1 through optInt and are skipped. "metered" is written only if NET_CAPABILITY_NOT_METERED
     * was requested, as the opposite of having it: requesting NET_CAPABILITY_INTERNET and
     * NET_CAPABILITY_NOT_METERED on an unmetered network with internet lists both and gives
     * metered false.
     */
    public static void putCapabilities(JSONObject json, NetworkCapabilities networkCapabilities, JSONArray arrayPrefs) throws JSONException {
        Boolean metered = null;
        JSONArray svisJray = new JSONArray();
        for (int i = 0; i < arrayPrefs.length(); i++) {
            int networkCapability = arrayPrefs.optInt(i, -1);
            if (NetworkCapabilities.NET_CAPABILITY_NOT_METERED == networkCapability) {
                metered = !networkCapabilities.hasCapability(networkCapability);
            }
            if (networkCapability != -1 && networkCapabilities.hasCapability(networkCapability)) {
                svisJray.put(networkCapability);
            }
        }
        json.put("caps", svisJray);
        if (metered != null) {
            json.put("metered", metered);
        }
    }

    /**
     * Maps each saved WifiConfiguration to ssid, enterprise and security fields, plus hidden and
     * proxy where set, and unless prefs.useRef is false also reads non-public fields by
     * reflection. Every configuration is appended, even with only the base fields. A Throwable
     * outside the per-field try blocks, such as a null SSID in unquoteSsid, ends the loop and
     * returns the entries finished so far.
     */
    @SuppressLint("MissingPermission")
    public static JSONArray collectWifiConfigs(List<WifiConfiguration> configurations, JSONObject prefs) {
        JSONArray output = new JSONArray();
        try {
            for (WifiConfiguration config : configurations) {
                JSONObject confsJSONObject = new JSONObject();
                String ssid = unquoteSsid(config.SSID);
                confsJSONObject.put("ssid", ssid);

                if (config.hiddenSSID) {
                    confsJSONObject.put("hidden", true);
                }
                int apiLevel = Build.VERSION.SDK_INT;
                // Enterprise is true only when an enterprise config exists and its EAP method is
                // not NONE.
                confsJSONObject.put("enterprise", config.enterpriseConfig != null && config.enterpriseConfig.getEapMethod() != WifiEnterpriseConfig.Eap.NONE);
                // WifiConfiguration.getHttpProxy exists from API 26, so older devices never get
                // "proxy" here.
                if (apiLevel >= Build.VERSION_CODES.O) {
                    ProxyInfo proxyInfo = config.getHttpProxy();
                    if (proxyInfo != null) {
                        confsJSONObject.put("proxy", proxyToJson(proxyInfo));
                    }
                }
                JSONArray security = new JSONArray();
                // Bit i of allowedKeyManagement maps to KeyMgmt.strings[i], so only bits below
                // that array's length are read, and the output lists names in bit order.
                for (int i = 0; i < WifiConfiguration.KeyMgmt.strings.length; i++) {
                    if (config.allowedKeyManagement.get(i)) {
                        security.put(WifiConfiguration.KeyMgmt.strings[i]);
                    }
                }
                confsJSONObject.put("security", security);
                // Defaults to true here, unlike the proxy useRef flag in collectNetworks, which
                // defaults to false.
                boolean confInfo = prefs.optBoolean("useRef", true);
                if (confInfo) {
                    // Each field has its own try, so a field that is missing or inaccessible on a
                    // given API level skips only that key.
                    String field = "";
                    try {
                        field = (String) WifiConfiguration.class.getField("creatorName").get(config);
                        // The creator is dropped when it is empty, the literal text "null", or the
                        // system's own name string; the modifier below uses the same filter.
                        if (!TextUtils.isEmpty(field) && !"android.uid.system:1000".equals(field) && !"null".equals(field)) {
                            confsJSONObject.put("creator", field);
                        }
                    } catch (Throwable ignore) {
                    }
                    try {
                        field = (String) WifiConfiguration.class.getField("lastUpdateName").get(config);
                        if (!TextUtils.isEmpty(field) && !"android.uid.system:1000".equals(field) && !"null".equals(field)) {
                            confsJSONObject.put("modifier", field);
                        }
                    } catch (Throwable ignore) {
                    }
                    try {
                        // Unlike the strings, the boolean and int fields are written whenever they
                        // can be read, including false and 0.
                        confsJSONObject.put("trusted", WifiConfiguration.class.getField("trusted").getBoolean(config));
                    } catch (Throwable ignore) {
                    }
                    try {
                        confsJSONObject.put("validated", WifiConfiguration.class.getField("validatedInternetAccess").getBoolean(config));
                    } catch (Throwable ignore) {
                    }
                    try {
                        field = (String) WifiConfiguration.class.getField("dhcpServer").get(config);
                        if (!TextUtils.isEmpty(field))
                            confsJSONObject.put("dhcpServer", field);
                    } catch (Throwable ignore) {
                    }
                    try {
                        confsJSONObject.put("assocs", WifiConfiguration.class.getField("numAssociation").getInt(config));
                    } catch (Throwable ignore) {
                    }
                    try {
                        confsJSONObject.put("metered", WifiConfiguration.class.getField("meteredHint").getBoolean(config));
                    } catch (Throwable ignore) {
                    }
                }
                output.put(confsJSONObject);
            }
        } catch (Throwable ignore) {
        }
        return output;
    }

    /**
     * Cuts the "%scope" suffix from an IPv6 literal, so fe80::1%wlan0 becomes fe80::1. A null ip
     * yields index 0 and comes back null, and text without "%" or starting with it is returned
     * unchanged.
     */
    public static String stripIpv6ScopeId(String ip) {
        int index = ip != null ? ip.indexOf("%") : 0;
        return index > 0 ? ip.substring(0, index) : ip;
    }

    /**
     * Reports the current Wi-Fi connection, the DHCP lease, scan results if allowed, and saved
     * networks when prefs has a confNets object, which is also the prefs passed to
     * collectWifiConfigs. The DHCP block is on unless prefs.dhcpInfo is false, while frequency,
     * linkSpeed, signalLevel, scanResults and channelWidth default to off. A Throwable returns the
     * fields gathered before it.
     */
    @SuppressLint("MissingPermission")
    public static JSONObject collectWifiInfo(Context context, JSONObject prefs) {
        JSONObject output = new JSONObject();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return output;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            // The "<unknown ssid>" placeholder and empty names are skipped; otherwise the
            // surrounding quotes are removed.
            if (!"<unknown ssid>".equals(ssid) && !TextUtils.isEmpty(ssid)) {
                output.put("ssid", unquoteSsid(ssid));
            }
            int ipAddress = wifiInfo.getIpAddress();
            // The address comes as a little-endian int, so it is negative when the last octet is 128
            // or more; only 0 means no address is assigned.
            if (ipAddress != 0) {
                output.put("ipAddr", ArrayHelper.intToIpAddress(ipAddress));
            }
            boolean frequency = prefs.optBoolean("frequency");
            if (frequency) {
                int freq = wifiInfo.getFrequency();
                // Non-positive readings are skipped, and units are appended as text, so 2437 is
                // stored as "2437MHz".
                if (freq > 0) {
                    output.put("freq", freq + "MHz");
                }
            }
            boolean linkSpeed = prefs.optBoolean("linkSpeed");
            if (linkSpeed) {
                int speed = wifiInfo.getLinkSpeed();
                if (speed > 0) {
                    output.put("linkSpeed", speed + "Mbps");
                }
            }
            boolean signalLevel = prefs.optBoolean("signalLevel");
            if (signalLevel) {
                int rssi = wifiInfo.getRssi();
                // Readings of -127 or lower are skipped. calculateSignalLevel with 100 levels maps
                // the rest to 0 through 99.
                if (rssi > -127) {
                    int level = WifiManager.calculateSignalLevel(rssi, 100);
                    output.put("signalLevel", level);
                }
            }
            // dhcp info
            boolean dhcpInfo = prefs.optBoolean("dhcpInfo", true);
            if (dhcpInfo) {
                // Unlike the top-level ipAddr, these values are written without a zero check, each
                // address int goes through ArrayHelper.intToIpAddress, and leaseDur is the raw
                // int.
                DhcpInfo dhcpInfo1 = wifiManager.getDhcpInfo();
                JSONObject dhcpInfoJSONObject = new JSONObject();
                dhcpInfoJSONObject.put("ipAddr", ArrayHelper.intToIpAddress(dhcpInfo1.ipAddress));
                dhcpInfoJSONObject.put("gw", ArrayHelper.intToIpAddress(dhcpInfo1.gateway));
                dhcpInfoJSONObject.put("nm", ArrayHelper.intToIpAddress(dhcpInfo1.netmask));
                dhcpInfoJSONObject.put("dns1", ArrayHelper.intToIpAddress(dhcpInfo1.dns1));
                dhcpInfoJSONObject.put("dns2", ArrayHelper.intToIpAddress(dhcpInfo1.dns2));
                dhcpInfoJSONObject.put("dhcpAddr", ArrayHelper.intToIpAddress(dhcpInfo1.serverAddress));
                dhcpInfoJSONObject.put("leaseDur", dhcpInfo1.leaseDuration);
                output.put("dhcp", dhcpInfoJSONObject);
            }
            boolean scanResults = prefs.optBoolean("scanResults");
            if (scanResults) {
                int apiLevel = Build.VERSION.SDK_INT;
                // Scan results need either permission through API 28 and the fine one from API
                // 29, plus Wi-Fi state in both cases. Without them "scanResults" is absent.
                if ((((apiLevel <= Build.VERSION_CODES.P) && (PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) ||
                        ((apiLevel >= Build.VERSION_CODES.Q) && PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) && PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {

                    List<ScanResult> scanResultList = wifiManager.getScanResults();
                    JSONArray scanResultsArrays = new JSONArray();
                    for (ScanResult scanResult : scanResultList) {
                        JSONObject scanResultJSONObject = new JSONObject();
                        scanResultJSONObject.put("ssid", scanResult.SSID);
                        // Per-result values differ from the connection fields: freq is a bare int
                        // without "MHz", and the signal level is computed without the -127 check.
                        boolean freq = prefs.optBoolean("frequency");
                        if (freq) {
                            scanResultJSONObject.put("freq", scanResult.frequency);
                        }
                        scanResultJSONObject.put("caps", scanResult.capabilities);
                        boolean channelWidth = prefs.optBoolean("channelWidth");
                        if (channelWidth) {
                            // The names are indexed by ScanResult channel-width constants 0 to 5,
                            // in that order.
                            String[] channelWidthNames = {"20MHz", "40MHz", "80MHz", "160MHz", "80+80MHz", "320MHz"};
                            scanResultJSONObject.put("channelWidth", channelWidthNames[scanResult.channelWidth]);
                        }
                        CharSequence venueName = scanResult.venueName;
                        if (!TextUtils.isEmpty(venueName)) {
                            scanResultJSONObject.put("venueName", venueName);
                        }
                        boolean dbLevel = prefs.optBoolean("signalLevel");
                        if (dbLevel) {
                            int level = WifiManager.calculateSignalLevel(scanResult.level, 100);
                            scanResultJSONObject.put("signalLevel", level);
                        }
                        scanResultsArrays.put(scanResultJSONObject);
                    }
                    // Written even when the scan list is empty, once the permission check passes.
                    output.put("scanResults", scanResultsArrays);
                }
            }
            JSONObject confNets = prefs.optJSONObject("confNets");
            if (confNets != null) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                // collectWifiConfigs' result is stored only if it has entries, so an empty list
                // never produces a "confNets" key.
                if (!ArrayHelper.isEmpty(configuredNetworks)) {
                    JSONArray listPrefs = collectWifiConfigs(configuredNetworks, confNets);
                    if (listPrefs.length() > 0) {
                        output.put("confNets", listPrefs);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return output;
    }

    /**
     * Removes one pair of enclosing double quotes, so "\"home\"" becomes home. A lone "\"" both
     * starts and ends with a quote, so substring(1, 0) throws, and a null ssid throws too; both
     * callers run this inside their catch-all try.
     */
    public static String unquoteSsid(String ssid) {
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Reads byte counters from TrafficStats, which count since boot and are
     * TrafficStats.UNSUPPORTED where a counter isn't available. The reads sit outside the try, so
     * only JSONException is caught and the object may be partly filled.
     */
    public static JSONObject collectTrafficStats() {
        JSONObject output = new JSONObject();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long mobileRx = TrafficStats.getMobileRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        try {
            output.put("mobileTx", mobileTx);
            output.put("mobileRx", mobileRx);
            output.put("totalTx", totalTx);
            output.put("totalRx", totalRx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Does the same filtering as putCapabilities, but for transport ids and without a metered
     * flag; "trans" is always written, even when empty.
     */
    public static void putTransports(JSONObject json, NetworkCapabilities networkCapabilities, JSONArray array) throws JSONException {
        JSONArray svisJray = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            int networkCapability = array.optInt(i, -1);
            if (networkCapability != -1 && networkCapabilities.hasTransport(networkCapability)) {
                svisJray.put(networkCapability);
            }
        }
        json.put("trans", svisJray);
    }


    /**
     * Host and port are always written. Exclusions drop empty entries, so ["", "local"] becomes
     * ["local"], and the key is omitted if none are left.
     */
    public static JSONObject proxyToJson(ProxyInfo proxyInfo) throws JSONException {
        JSONObject proxyJSON = new JSONObject();
        proxyJSON.put("host", proxyInfo.getHost());
        proxyJSON.put("port", proxyInfo.getPort());
        String[] exclusionList = proxyInfo.getExclusionList();
        if (exclusionList != null && exclusionList.length > 0) {
            JSONArray exclusions = new JSONArray();
            for (String exclusion : exclusionList) {
                if (!TextUtils.isEmpty(exclusion)) {
                    exclusions.put(exclusion);
                }
            }
            if (exclusions.length() > 0) {
                proxyJSON.put("exclusionList", exclusions);
            }
        }
        return proxyJSON;
    }

    /**
     * Returns an object keyed by interface display name, each holding its non-loopback addresses.
     * Interfaces left with no addresses are omitted, and any Throwable returns what was gathered
     * so far.
     */
    public static JSONObject collectInterfaces(JSONObject prefs) {
        JSONObject output = new JSONObject();

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces.hasMoreElements()) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    if (!ArrayHelper.isEmpty(interfaceAddresses)) {
                        JSONObject interfaceJSONObject = new JSONObject();
                        String displayName = networkInterface.getDisplayName();
                        if (TextUtils.isEmpty(displayName)) {
                            // A nameless interface is keyed by the current entry count, for
                            // example "2" after two stored interfaces. A later interface with the
                            // same key replaces the earlier one.
                            displayName = String.valueOf(output.length());
                        }
                        JSONArray interfaceAddressArray = new JSONArray();
                        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                            InetAddress inetAddress = interfaceAddress.getAddress();
                            if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
                                JSONObject interfaceAddressJSONObject = new JSONObject();
                                String ip = inetAddress.getHostAddress();
                                String name = inetAddress.getCanonicalHostName();
                                if (!TextUtils.equals(name, ip)) {
                                    interfaceAddressJSONObject.put("hostname", name);
                                }
                                // The scope is stripped after the hostname comparison, so that
                                // comparison uses the unstripped text; IPv4 addresses are left as
                                // they are.
                                if (inetAddress instanceof Inet6Address) {
                                    ip = stripIpv6ScopeId(ip);
                                }
                                interfaceAddressJSONObject.put("addr", ip);
                                boolean prefixLen = prefs.optBoolean("prefixLen");
                                if (prefixLen) {
                                    // This is the prefix length in bits, for example 24 for a /24
                                    // IPv4 subnet.
                                    short networkPrefixLength = interfaceAddress.getNetworkPrefixLength();
                                    interfaceAddressJSONObject.put("prefixLen", networkPrefixLength);
                                }
                                interfaceAddressArray.put(interfaceAddressJSONObject);
                            }
                        }
                        if (interfaceAddressArray.length() > 0) {
                            interfaceJSONObject.put("addrs", interfaceAddressArray);
                            output.put(displayName, interfaceJSONObject);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        return output;
    }
}
