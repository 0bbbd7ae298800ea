/*
 * Runs SendTask against a local HttpServer on a free port and checks, through a RecordingPoster,
 * which HttpPoster callback each outcome reaches. The /acs context records each request body and
 * Content-Type and answers 200 with a two-line body. The /down context answers 503 with no body,
 * and /slow sleeps past the client's timeout. Each test sets up a poster with initialize, may
 * override its format and payload, and then calls run directly. The assertions rely on the
 * callbacks having fired by the time run returns.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SendTaskTest {
    HttpServer server;
    /**
     * Filled by the /acs handler and read by the tests after run returns, so index 0 is the first
     * request the test made.
     */
    final List<byte[]> received = new ArrayList<>();
    final List<String> contentTypes = new ArrayList<>();

    /**
     * Keeps the last value each HttpPoster callback received and leaves the others null or zero,
     * so a test can assert which single path ran.
     */
    static class RecordingPoster extends HttpPoster {
        String response;
        String failure;
        int failureCode;
        ErrorType errorType;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void reportFailure(String message, int errorCode) {
            failure = message;
            failureCode = errorCode;
        }

        @Override
        public void handleException(Exception e, ErrorType errorType) {
            this.errorType = errorType;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back, so tests never depend
        // on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/acs", exchange -> {
            received.add(readAll(exchange.getRequestBody()));
            contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            // The CRLF between the lines and the missing final newline are there to show that the
            // poster's response has the lines rejoined, each ended by \n.
            byte[] body = "{\"transStatus\":\"Y\"}\r\nsecond".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            readAll(exchange.getRequestBody());
            // A response length of -1 tells HttpServer that no body follows the 503 status.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // 1500 ms is well past the 300 ms timeout the slow case passes to initialize, so
                // the client gives up before any response is sent.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    @Test
    public void postsJsonAndReadsTheBodyOn200() {
        RecordingPoster poster = new RecordingPoster();
        poster.initialize(url("/acs"), "{\"messageType\":\"CReq\"}", 5000);
        new SendTask(poster).run();
        assertEquals("{\"messageType\":\"CReq\"}", new String(received.get(0), StandardCharsets.UTF_8));
        assertEquals("application/json", contentTypes.get(0));
        // Each line the server sent, split on its CRLF, comes back followed by \n, including the
        // last line, which had no line ending on the wire.
        assertEquals("{\"transStatus\":\"Y\"}\nsecond\n", poster.response);
    }

    @Test
    public void postsJoseBytesWhenTheFormatIsJose() {
        RecordingPoster poster = new RecordingPoster();
        // The string body is null here; with format JOSE, the payload bytes set below are what
        // goes over the wire.
        poster.initialize(url("/acs"), null, 5000);
        poster.format = ContentFormat.JOSE;
        poster.payload = new byte[] {0x65, 0x79, 0x4a, 0x00, (byte) 0xff};
        new SendTask(poster).run();
        // Compared byte for byte, so any text re-encoding of the payload on the way out would fail
        // this test.
        assertArrayEquals(poster.payload, received.get(0));
    }

    @Test
    public void httpErrorCodeIsReportedAndATimeoutIsAnException() {
        RecordingPoster refused = new RecordingPoster();
        refused.initialize(url("/down"), "{}", 5000);
        new SendTask(refused).run();
        // A 503 goes to reportFailure with the status code as errorCode, and neither onResponse
        // nor handleException is called.
        assertEquals("ACS not reachable", refused.failure);
        assertEquals(503, refused.failureCode);
        assertNull(refused.errorType);
        assertNull(refused.response);

        RecordingPoster slow = new RecordingPoster();
        slow.initialize(url("/slow"), "{}", 300);
        new SendTask(slow).run();
        // A read timeout reaches handleException as SOCKET_TIMEOUT_EXCEPTION rather than
        // reportFailure, and onResponse is never called.
        assertEquals(ErrorType.SOCKET_TIMEOUT_EXCEPTION, slow.errorType);
        assertNull(slow.failure);
        assertNull(slow.response);
    }
}
