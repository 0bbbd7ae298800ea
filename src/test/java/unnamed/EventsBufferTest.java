/*
 * Checks how EventsBuffer admits events. An event is serialised to JSON, and a repeat whose
 * cacheable form matches an earlier event inside the cache window is dropped. An event that is too
 * old is refused. EventCache is static, so setUp clears it and builds a fresh buffer before each
 * test, and each test calls start to set the window through ForterClient.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventsBufferTest {
    private EventsBuffer buffer;

    /**
     * EVENT_CACHE_FOR_SECONDS is set before init, so addEvent later reads the window from the
     * client's configuration.
     */
    private void start(int cacheSeconds) {
        ForterSDKConfiguration config = new ForterSDKConfiguration("site1", "uid-1");
        config.setConfigurationValue(ConfigKey.EVENT_CACHE_FOR_SECONDS, String.valueOf(cacheSeconds));
        ForterClient.getInstance().init(config, new RemoteConfig());
    }

    private static AppActiveEvent active(String networkType, String screen) throws Exception {
        return new AppActiveEvent(System.currentTimeMillis(),
                new JSONObject().put("networkType", networkType).put("screen", screen));
    }

    @Before
    public void setUp() {
        EventCache.clearCache();
        buffer = new EventsBuffer();
    }

    @Test
    public void eventIsBuiltToJsonAndBuffered() throws Exception {
        start(60);
        AppActiveEvent event = active("WiFi", "1080x1920");
        JSONObject json = event.toJSON();
        assertEquals("app/active", json.getString("type"));
        assertEquals("WiFi", json.getJSONObject("data").getString("networkType"));
        // networkType stays in the full JSON but is absent from the cacheable form that duplicate
        // checks compare.
        assertFalse(event.toCacheableJSON().has("networkType"));

        assertTrue(buffer.addEvent(event));
        assertEquals(1, buffer.events.size());
    }

    @Test
    public void repeatInsideWindowIsDroppedButNotableChangeIsKept() throws Exception {
        start(60);
        assertTrue(buffer.addEvent(active("WiFi", "1080x1920")));
        // differs only in a field the cacheable form leaves out: a repeat
        assertTrue(buffer.addEvent(active("Mobile", "1080x1920")));
        assertEquals(1, buffer.events.size());
        // A different screen changes the cacheable form, so this event is kept and the count
        // reaches 2.
        assertTrue(buffer.addEvent(active("WiFi", "720x1280")));
        assertEquals(2, buffer.events.size());
    }

    @Test
    public void repeatOutsideWindowIsKept() throws Exception {
        // The window is 0 seconds. The 5 ms sleep gives the second event a later timestamp, so it
        // falls outside the window and is kept.
        start(0);
        assertTrue(buffer.addEvent(active("WiFi", "1080x1920")));
        Thread.sleep(5);
        assertTrue(buffer.addEvent(active("WiFi", "1080x1920")));
        assertEquals(2, buffer.events.size());
    }

    @Test
    public void expiredEventIsRefused() throws Exception {
        start(60);
        // The timestamp is 2 * 3600 * 1000 = 7,200,000 ms, two hours back; addEvent returns false
        // and stores nothing.
        AppActiveEvent old = new AppActiveEvent(System.currentTimeMillis() - 2 * 3600 * 1000L,
                new JSONObject().put("screen", "1"));
        assertFalse(buffer.addEvent(old));
        assertEquals(0, buffer.events.size());
    }
}
