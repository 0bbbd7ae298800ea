/*
 * Checks three device collectors under Robolectric against faked Android state. The first builds
 * device identifiers shaped by a remote configuration section. The second reads Wi-Fi details from
 * a shadowed WifiManager, and the third counts installed packages per category. Tests that call
 * init on the shared ForterClient singleton rely on tearDown to reset it, so each test starts from
 * an uninitialised client.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceDetailsTest {
    /**
     * The Robolectric application; the tests fill in its shadowed content resolver, package
     * manager and Wi-Fi service before calling a collector.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this reset, init from one test would persist and a later test's RemoteConfig
        // would not take effect.
        ForterClient.getInstance().reset();
    }

    @Test
    public void deviceUidsFollowTheRemoteConfiguration() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The identifiers list asks for the Android ID twice, once raw with hash false and once
        // under the output key "aH". It also has a telephony entry whose def is "none".
        ForterClient.getInstance().init(new ForterSDKConfiguration("site1", "uid-1"), new RemoteConfig(
                "[{\"featureName\":\"deviceUIDs\",\"featureType\":\"collector\",\"priority\":\"500\",\"keysOverride\":{\"identifiers\":"
                        + "\"[{\\\"name\\\":\\\"android\\\",\\\"hash\\\":false},{\\\"name\\\":\\\"android\\\",\\\"key\\\":\\\"aH\\\"},"
                        + "{\\\"name\\\":\\\"telephony\\\",\\\"def\\\":\\\"none\\\"}]\"}}]"));

        JSONObject uids = DeviceIdentifiers.collectDeviceUids(app);

        assertEquals("a1b2c3", uids.getString("android"));
        assertEquals(ArrayHelper.hash("a1b2c3"), uids.getString("aH"));
        // The telephony entry is expected to come out as its def string.
        assertEquals("none", uids.getString("telephony"));
    }

    @Test
    public void noSectionGivesNoDeviceUids() {
        ForterClient.getInstance().init(new ForterSDKConfiguration("site1", "uid-1"), new RemoteConfig("[]"));
        // With no deviceUIDs section the collector returns null, not an empty object.
        assertNull(DeviceIdentifiers.collectDeviceUids(app));
    }

    @Test
    public void wifiInfoKeepsAddressesWithHighLastOctetAndNames320MhzChannels() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.200"));
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "Home";
        scan.capabilities = "[WPA2]";
        scan.channelWidth = ScanResult.CHANNEL_WIDTH_320MHZ;
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));

        JSONObject out = NetworkInfoUtils.collectWifiInfo(app,
                new JSONObject().put("scanResults", true).put("channelWidth", true).put("dhcpInfo", false));

        assertEquals("192.168.1.200", out.getString("ipAddr"));
        // ScanResult.CHANNEL_WIDTH_320MHZ is expected to come out as the label "320MHz".
        assertEquals("320MHz", out.getJSONArray("scanResults").getJSONObject(0).getString("channelWidth"));
    }

    @Test
    public void packageReportCountsSystemAndDataAppsPerCategory() throws Exception {
        installGame("com.example.system.game", ApplicationInfo.FLAG_SYSTEM);
        installGame("com.example.game", 0);

        // Only categories 0 and 1 are asked for; CATEGORY_GAME is 0, so both installed games are
        // counted under "0".
        JSONObject report = PackageInfoCollector.buildPackageReport(app, new ConfigEntry[]{new ConfigEntry("categories", "[0, 1]")});

        JSONObject games = report.getJSONObject("categories").getJSONObject(String.valueOf(ApplicationInfo.CATEGORY_GAME));
        // The game flagged FLAG_SYSTEM counts as "system" and the one with flags 0 counts as
        // "data".
        assertEquals(1, games.getInt("system"));
        assertEquals(1, games.getInt("data"));
        // No installed app has category 1, so that key is left out of the report rather than given
        // zero counts.
        assertEquals(false, report.getJSONObject("categories").has("1"));
    }

    /**
     * Registers a game package with the given ApplicationInfo flags in the shadow package manager,
     * setting the package name on both PackageInfo and ApplicationInfo.
     */
    private void installGame(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
