/*
 * Opens HTTP connections through a connector, applies headers and optional caller setup, and wraps
 * the result in closeable responses. Error statuses surface as HttpStatusException, which carries
 * the code, the message and the body. Response2 holds the connection and its streams, and each
 * subclass decides what closing releases besides disconnecting.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public final class HttpRequester {

  public final HttpConnector connector;

  public HttpRequester(HttpConnector connector) {
    this.connector = connector;
  }

  public final static class HttpStatusException extends IOException {
    public final int statusCode;
    public final String statusMessage;
    public final String body;

    public HttpStatusException(int statusCode, String statusMessage, String body) {
      // The message includes the whole response body, so it can be long when the server returns a
      // large error page.
      super("HTTP " + statusCode + ": " + statusMessage + ". Response: " + body);
      this.statusCode = statusCode;
      this.statusMessage = statusMessage;
      this.body = body;
    }
  }

  /**
   * Returns the input stream, or the error stream if the input stream cannot be opened.
   */
  public static InputStream getResponseStream(HttpURLConnection urlConnection) {
    try {
      // For status codes of 400 and above, HttpURLConnection throws here, so the error stream is
      // returned instead; that stream may be null when the server sent no body.
      return urlConnection.getInputStream();
    } catch (IOException e) {
      return urlConnection.getErrorStream();
    }
  }

  public static abstract class Response2 implements Closeable {
    public final HttpURLConnection connection;
    public final InputStream inputStream;
    public final OutputStream outputStream;

    public Response2(HttpURLConnection connection, InputStream inputStream, OutputStream outputStream) {
      if (connection == null) throw new IllegalArgumentException("connection == null");
      this.connection = connection;
      this.inputStream = inputStream;
      this.outputStream = outputStream;
    }

    /**
     * Disconnects the underlying connection.
     */
    @Override
    public void close() throws IOException {
      connection.disconnect();
    }
  }

  public final Response2 send(
      String url,
      Map<String, String> headers,
      ConnectionConfigurer connectionSetup) throws IOException {
    HttpURLConnection connection = this.connector.openConnection(url);
    HttpConnector.setHeaders(connection, headers);
    // Caller setup runs after the headers are set and before getResponseStream, since requesting a
    // stream sends the request.
    if (connectionSetup != null) connectionSetup.configureConnection(connection);

    InputStream inputStream = getResponseStream(connection);
    // With neither stream the connection may have failed; reading its status then throws the
    // IOException, while an error status with no body still gives a response.
    if (inputStream == null) connection.getResponseCode();
    return new StreamResponse(connection, inputStream);
  }
}
