/*
 * Performs one HTTP exchange per send call. The attempt counter goes up first, and a JSON body is
 * written by a callback that HttpRequester runs on the connection. Any throwable becomes a
 * ForterResponse built around null. The response is closed before the listener runs, so the
 * listener works only from the ForterResponse built while the response was open; with no listener
 * the outcome is dropped.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request through {@link HttpRequester}: a {@link JsonRequest} is POSTed with its JSON
 * body, any other request is a GET. The response goes to the request's listener.
 */
public final class RequestSender {
    public final HttpRequester httpRequester;

    public RequestSender() {
        this(new HttpRequester(new HttpConnector()));
    }

    public RequestSender(HttpRequester httpRequester) {
        this.httpRequester = httpRequester;
    }

    public final void send(final NetworkRequest2 request) {
        // Counted before anything can fail, so failed attempts are counted too.
        request.attempts.incrementAndGet();
        HttpRequester.Response2 response = null;
        ForterResponse forterResponse;
        try {
            ConnectionConfigurer setup = null;
            if (request instanceof JsonRequest) {
                // Encoded once, outside the callback, as UTF-8 to match the charset declared in
                // Content-Type.
                final byte[] body = ((JsonRequest) request).json.getBytes(StandardCharsets.UTF_8);
                setup = connection -> {
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                    } catch (IOException e) {
                        // Wrapping lets a write failure leave the lambda unchecked; the Throwable
                        // catch in send then reports it as a response-less result.
                        throw new IllegalStateException(e);
                    }
                };
            }
            response = httpRequester.send(request.url, request.headers, setup);
            forterResponse = new ForterResponse(response);
        } catch (Throwable t) {
            Logger.warn();
            forterResponse = new ForterResponse(null);
        } finally {
            // response is still null if the send threw, and close accepts that.
            close(response);
        }
        if (request.listener != null) {
            request.listener.onResponse(request, forterResponse);
        }
    }

    public static void close(HttpRequester.Response2 response) {
        if (response == null) {
            return;
        }
        try {
            response.close();
        } catch (IOException e) {
            Logger.warn();
        }
    }
}
