package unnamed;

import java.io.InputStream;

/**
 * Status and body of a finished request; statusCode is -1 when there was no answer.
 */
public final class ForterResponse {
    public int statusCode = -1;
    public String body = null;

    public ForterResponse(HttpRequester.Response2 response) {
        if (response == null) {
            return;
        }
        try {
            statusCode = response.connection.getResponseCode();
            InputStream in = response.inputStream;
            if (in != null) {
                body = ReaderUtils.readAllLines(ReaderUtils.openUtf8Reader(in));
            }
        } catch (Throwable t) {
            Logger.warn();
        }
    }
}
