/*
 * Wraps a connection used for sending. Closing it checks the status code, reads the response body
 * into the error, and then disconnects and closes the output stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class ErrorCheckingResponse extends HttpRequester.Response2 {
  public ErrorCheckingResponse(HttpURLConnection connection, OutputStream outputStream) {
    // No input stream is kept, because the body is only read inside close when the status is an
    // error.
    super(connection, null, outputStream);
  }

  /**
   * Throws {@link HttpRequester.HttpStatusException} if the server answered with a status of 300 or above.
   */
  @Override
  public final void close() throws IOException {
    try {
      int responseCode = connection.getResponseCode();
      if (responseCode >= 300) {
        InputStream inputStream = null;
        String body;
        try {
          inputStream = HttpRequester.getResponseStream(connection);
          // For 4xx and 5xx statuses, getInputStream throws, so this reads the error stream
          // instead.
          body = ReaderUtils.readAllLines(ReaderUtils.openUtf8Reader(inputStream));
        } catch (IOException e) {
          body = "Could not read response body for rejected message: " + e.toString();
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException ignored) {}
          }
        }
        throw new HttpRequester.HttpStatusException(responseCode, connection.getResponseMessage(), body);
      }
    } finally {
      // Runs even when the status exception or getResponseCode throws, so the connection is
      // released every time.
      super.close();
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ignored) {}
      }
    }
  }
}
