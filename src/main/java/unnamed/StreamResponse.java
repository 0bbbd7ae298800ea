/*
 * A response for reading: closing disconnects the connection, then closes the input stream and
 * ignores any error from that close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class StreamResponse extends HttpRequester.Response2 {
  public StreamResponse(HttpURLConnection connection, InputStream inputStream) {
    super(connection, inputStream, null);
  }

  @Override
  public final void close() throws IOException {
    super.close();
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException ignored) {}
    }
  }
}
