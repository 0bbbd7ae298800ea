/*
 * Sends events through ForterEventDispatcher and EventsBuffer to a LocalServer, then checks the
 * method, path, headers and body that arrive. setUp points BASE_API_URL at the server and gives it
 * site1's remote configuration. Each test calls init itself, after setting any further options.
 * tearDown resets the client and closes the server so neither carries over to the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;
import com.forter.mobile.fortersdk.server.LocalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForterEventDispatcherTest {
    private LocalServer server;
    private ForterSDKConfiguration config;

    @Before
    public void setUp() throws Exception {
        // The static event cache is cleared so duplicate checks left from earlier tests cannot
        // drop these events.
        EventCache.clearCache();
        server = new LocalServer();
        // Reuses RemoteConfigTest.CONFIG as the server's answer for site1.
        server.configurations.put("site1", RemoteConfigTest.CONFIG);
        config = new ForterSDKConfiguration("site1", "uid-1");
        config.setConfigurationValue(ConfigKey.BASE_API_URL, server.url());
    }

    @After
    public void tearDown() {
        ForterClient.getInstance().reset();
        server.close();
    }

    @Test
    public void sendEventPostsJsonWithHeadersAndHandsResponseToListeners() throws Exception {
        ForterClient.getInstance().init(config, new RemoteConfig());
        ForterEventDispatcher dispatcher = new ForterEventDispatcher();
        final List<Integer> statuses = new ArrayList<>();
        // The listener receives each request and response pair; this one keeps only the status
        // code.
        dispatcher.responseListeners.add((request, response) -> statuses.add(response.statusCode));

        assertTrue(dispatcher.sendEvent(new AppActiveEvent(1000L, new JSONObject().put("screen", "1"))));

        LocalServer.Request request = server.requests.get(0);
        assertEquals("POST", request.method);
        // A direct sendEvent goes to /CONNECT, with the site ID in the x-forter-siteid header.
        assertEquals("/CONNECT", request.path);
        assertEquals("site1", request.header("x-forter-siteid"));
        JSONObject body = new JSONObject(request.body);
        assertEquals("app/active", body.getString("type"));
        assertEquals("uid-1", body.getString("mobileUID"));
        // The timestamp is sent as the string "1000", not a number; mobileUID is the one given in
        // the configuration.
        assertEquals("1000", body.getString("timestamp"));
        assertEquals(List.of(200), statuses);
    }

    @Test
    public void forcedGetAndCompressionSendEncodedPayloadInQuery() throws Exception {
        // Both options are set before init, which reads them.
        config.setConfigurationValue(ConfigKey.FORCE_GET_REQUESTS, "true");
        config.setConfigurationValue(ConfigKey.COMPRESS_EVENTS, "true");
        ForterClient.getInstance().init(config, new RemoteConfig());

        new ForterEventDispatcher().sendEvent(new AppActiveEvent(1000L, new JSONObject().put("screen", "1")));

        LocalServer.Request request = server.requests.get(0);
        assertEquals("GET", request.method);
        // With compression on, the payload goes as encoded data in the query, marked by type=enc;
        // the query itself is the failure message.
        assertTrue(request.query, request.query.contains("type=enc"));
        // The server took it: the site's signature matched and the data decoded to the event.
        assertEquals("app/active", server.events.get(0).getString("type"));
    }

    @Test
    public void bufferedEventsGoToTheDataUrl() throws Exception {
        ForterClient.getInstance().init(config, new RemoteConfig());
        EventsBuffer buffer = new EventsBuffer();
        buffer.addEvent(new GraphicsEvent(System.currentTimeMillis(), new JSONObject().put("gpu", "x")));

        // sendAllEvents hands sending to the buffer's executor. Shutting it down and waiting up to
        // 10 seconds ensures the request has finished before the server's log is read.
        assertTrue(buffer.sendAllEvents());
        buffer.executor.shutdown();
        assertTrue(buffer.executor.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals("/DATA", server.requests.get(0).path);
        assertEquals("app/graphics", new JSONObject(server.requests.get(0).body).getString("type"));
        // The buffer is emptied once its events are sent.
        assertEquals(0, buffer.events.size());
    }
}
