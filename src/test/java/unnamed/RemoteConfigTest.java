/*
 * Covers the remote configuration: fetching it over HTTP from a LocalServer with retries, and the
 * state that results. It also covers applying globalConfiguration overrides to a copy of the SDK
 * configuration, and a per-feature rate limiter. ConfigFetcher.configHost is static, so each
 * fetching test points it at its own server first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;
import com.forter.mobile.fortersdk.server.LocalServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigTest {
    /**
     * Two sections, both at priority 500. The sdk globalConfiguration section overrides
     * BUFFER_MAX_EVENTS and COMPRESS_EVENTS, and the package collector's limiter is a JSON string
     * with a count of 3.
     */
    static final String CONFIG = "[{\"featureName\":\"globalConfiguration\",\"featureType\":\"sdk\",\"priority\":\"500\","
            + "\"keysOverride\":{\"BUFFER_MAX_EVENTS\":\"7\",\"COMPRESS_EVENTS\":\"true\"}},"
            + "{\"featureName\":\"package\",\"featureType\":\"collector\",\"priority\":\"500\","
            + "\"keysOverride\":{\"limiter\":\"{\\\"count\\\":3}\"}}]";

    @Test
    public void fetchRetriesDecodesAndAppliesGlobalOverrides() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.configurations.put("site1", CONFIG);
            // The first request is answered as busy, so the fetch retries and succeeds on its
            // second of 3 tries, making 2 requests in all.
            server.busyRequests.set(1);
            ConfigFetcher.configHost = server.url();
            RemoteConfig remote = new ConfigFetcher().fetchConfiguration("site1", "uid-1", new HttpRequester(new HttpConnector()), 3);

            assertEquals(2, server.requests.size());
            LocalServer.Request request = server.requests.get(1);
            assertEquals("/mob/v3/site1/prop.json", request.path);
            // The query carries the user ID as u and the SDK version as bv.
            assertTrue(request.query, request.query.contains("u=uid-1") && request.query.contains("bv=2.4.11"));
            assertEquals(RemoteConfig.ConfigState.STATE_READY, remote.state);

            ForterSDKConfiguration base = new ForterSDKConfiguration("site1", "uid-1");
            remote.setConfiguration(base);
            // getConfiguration returns the copy that has the overrides applied.
            ForterSDKConfiguration effective = remote.getConfiguration();
            assertEquals(7, effective.getBufferMaxEvents());
            assertTrue(effective.shouldCompressEvents());
            // the overrides go to a copy; the configuration handed in keeps its values
            assertEquals(100, base.getBufferMaxEvents());
            assertFalse(base.shouldCompressEvents());
        }
    }

    @Test
    public void aSiteWithoutConfigurationGetsTheDefaultAfterEveryTry() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.configurations.put("site1", CONFIG);
            ConfigFetcher.configHost = server.url();
            // The server has nothing for site2, so all 3 tries fail and the state falls back to
            // STATE_DEFAULT.
            RemoteConfig remote = new ConfigFetcher().fetchConfiguration("site2", "uid-1", new HttpRequester(new HttpConnector()), 3);

            assertEquals(3, server.requests.size());
            assertEquals(RemoteConfig.ConfigState.STATE_DEFAULT, remote.state);
        }
    }

    @Test
    public void globalOverridesWithAnUnknownKeyLeaveTheConfigurationAsItWas() throws Exception {
        ForterSDKConfiguration base = new ForterSDKConfiguration("site1", "uid-1");
        JSONArray features = new JSONArray("[{\"featureName\":\"globalConfiguration\",\"featureType\":\"sdk\",\"priority\":\"500\","
                + "\"keysOverride\":{\"BUFFER_MAX_EVENTS\":\"7\",\"NO_SUCH_KEY\":\"1\"}}]");
        // One unknown key discards the whole section, even the valid BUFFER_MAX_EVENTS, and the
        // same object is returned; an empty feature list does the same.
        assertSame(base, FeatureConfigUtils.applyGlobalOverrides(base, features));
        assertSame(base, FeatureConfigUtils.applyGlobalOverrides(base, new JSONArray("[]")));
    }

    @Test
    public void lowPriorityGlobalSectionDisablesTheConfiguration() {
        // Priority 499, one below the 500 used elsewhere, gives STATE_DISABLED; a list with no
        // sections gives STATE_MISSING.
        RemoteConfig remote = new RemoteConfig("[{\"featureName\":\"globalConfiguration\",\"featureType\":\"sdk\",\"priority\":\"499\",\"keysOverride\":{}}]");
        assertEquals(RemoteConfig.ConfigState.STATE_DISABLED, remote.state);
        assertEquals(RemoteConfig.ConfigState.STATE_MISSING, new RemoteConfig("[]").state);
    }

    @Test
    public void isRateLimitedHoldsBackCallsBetweenPasses() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteConfig remote = new RemoteConfig(CONFIG);
        boolean[] limited = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // Four calls in a row for the package feature, all with the same context and
            // configuration.
            limited[i] = FeatureConfigUtils.isRateLimited(context, remote, "package", 0L);
        }
        // with a count of 3, calls 1 and 4 pass
        assertFalse(limited[0]);
        assertTrue(limited[1]);
        assertTrue(limited[2]);
        assertFalse(limited[3]);
        // globalConfiguration has no limiter, so its call is not held back.
        assertFalse(FeatureConfigUtils.isRateLimited(context, remote, "globalConfiguration", 0L));
    }
}
